/*
 * Shows one story entry passed in the intent, lets the user follow or unfollow it, and downloads,
 * unpacks and opens its content. onCreate fills the views and chooses the download button label by
 * checking whether the unpacked file already exists in the entry's folder. A tap on download
 * starts a background thread that runs newDownloadFile, which streams the archive to filePath and
 * posts progress or failure messages to handler. handler runs on the main thread, updates the bar,
 * and at 100 unzips the archive, records the entry and deletes the archive. The fields percent,
 * flag and state are shared by these paths and decide whether a download counts as running.
 */
package com.drabedex.android.story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabedex.android.story.db.Dao;
import com.drabedex.android.story.http.SyncHttp;
import com.drabedex.android.story.model.SongEntity;
import com.drabedex.android.story.util.Helper;
import com.drabedex.android.story.util.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DynamicDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * INIT and DOWNLOADING double as handler message codes: INIT carries progress in arg1 and
	 * DOWNLOADING reports a failed download. PAUSE is only used as a value of state, where it
	 * stops the size-polling timer.
	 */
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;
	private static final int PAUSE = 3;
	SongEntity model;
	int type;
	TextView tv_title, tv_type, tv_down_num, tv_date;
	TextView tv_size;
	TextView tv_content;
	ImageView iv_img;
	LinearLayout linear;
	Button btn_down, btn_follow;
	Button back_img;
	TextView tv_TrackRowProgress;
	ProgressBar show_bar;
	DisplayImageOptions options;
	/**
	 * Last progress value from 0 to 100 received by handler; isNotDownloading treats both 0 and
	 * 100 as idle.
	 */
	private int percent = 0;
	Dao dao;
	String tag = "StoryDetailActivity";
	private int state = INIT;
	String filePath;
	/**
	 * Set when a download thread starts and cleared only by the failure message, so it stays true
	 * after a successful download.
	 */
	boolean flag;
	/**
	 * Per-entry folder under the SD path, named by the entry's conid; being static, it holds the
	 * folder of the most recently created detail screen.
	 */
	static String folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_dynamic_detail);
		MyApplication.getInstance().addActivity(this);
		model = (SongEntity) getIntent().getSerializableExtra(
				"StoryDynamicEntity");
		// Defaults to 1; after a finished download, handler uses it to pick which MyApplication
		// list receives the entry.
		type = getIntent().getIntExtra("type", 1);
		linear=(LinearLayout)findViewById(R.id.linear);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_type=(TextView)findViewById(R.id.tv_type);
		tv_down_num=(TextView)findViewById(R.id.tv_down_num);
		tv_date=(TextView)findViewById(R.id.tv_date);
		tv_size=(TextView)findViewById(R.id.tv_size);
		iv_img=(ImageView)findViewById(R.id.iv_img);
		final ProgressBar spinner = (ProgressBar) findViewById(R.id.loading);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.placehold_380x220)
				.showImageOnFail(R.drawable.placehold_380x220)
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(model.getPic_b(),
				iv_img, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
		tv_content=(TextView)findViewById(R.id.tv_content);
		back_img=(Button) findViewById(R.id.back_img);
		back_img.setOnClickListener(this);
		btn_down=(Button)findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		dao=new Dao(this);
		tv_title.setText(model.getTitle());
		tv_type.setText(dao.getLocalSongType(model.getCatid()).getCatname());
		tv_down_num.setText(model.getStar()+"");
		tv_date.setText(Tools.getTime(model.getCreate_time()));
		tv_size.setText(model.getPlayurl_h()+"M");
		tv_content.setText(model.getIntro());
		tv_TrackRowProgress = (TextView) findViewById(R.id.TrackRowProgress);
		show_bar = (ProgressBar) findViewById(R.id.ProgressBar);
		show_bar.setProgress(0);
		show_bar.setMax(100);
		btn_follow=(Button) findViewById(R.id.btn_follow);
		// The follow label comes from whether dao already stores this conid; onClick later reads
		// the label back to decide between saving and deleting.
		if(dao.isHasSong(model.getConid()+"")){
			btn_follow.setText("已关注");
		}else{
			btn_follow.setText("关注");
		}
		btn_follow.setOnClickListener(this);
		folder=Tools.getSDPath() + "/qinbao/gushihui/"+model.getConid();
		if (!Tools.isFileExist("/qinbao/gushihui/")) {
			Tools.createFile("/qinbao/gushihui/");
		}
		// newDownloadFile derives the same file name from the same URL, so handler can unzip and
		// delete exactly this path.
		filePath = folder
				+ "/" + Tools.fileName(model.getPlayurl());
		System.out.println(filePath);
		// The unpacked content is expected as pic_sh plus .mp3 in the folder; if it exists,
		// download and unzip already happened, so the button opens the reader and the progress row
		// is hidden.
		String filePath1 = folder
				+ "/" + model.getPic_sh()+".mp3";
		if(Tools.isFileExist(filePath1)){
			btn_down.setText("阅读");
			linear.setVisibility(View.GONE);
		}else{
			btn_down.setText("下载");
			linear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Example: percent 40 gives false, so back is refused; percent 0 (never started or reset after
	 * a failure) or 100 gives true.
	 */
	private boolean isNotDownloading() {
		if (show_bar.getProgress() >= show_bar.getMax() || percent >= 100
				|| percent == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		// Leaving is refused while a download is in progress, since the thread keeps posting to
		// this activity's views.
		if (v.equals(back_img)) {
			if (isNotDownloading()) {
				finish();
			} else {
				Tools.showToast(mContext, "正在下载中...");
			}
		} else if (v.equals(btn_down)) {
			state = INIT;
			String filePath1 = folder
					+ "/" + model.getPic_sh()+".mp3";
			System.out.println("----"+filePath1);
			// The same marker check as in onCreate decides between downloading and opening the
			// reader.
			if (!Tools.isFileExist(filePath1)) {
				if (!Helper.checkConnection(mContext)) {
					Tools.showToast(mContext, "没有网络!");
				} else {
					if (isNotDownloading()) {
						if (!flag) {
							// Set at once, so a second tap before the first progress starts no
							// second download; a failed download clears it again.
							flag = true;
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										newDownloadFile(model.getPlayurl());
										// The return value of newDownloadFile is not checked, so
										// the count post is sent after failed downloads too; its
										// reply is only printed.
										SyncHttp http = new SyncHttp();
										String urlStr = "http://story-server.example/adddownum.php";
										String paramsStr = "id="+model.getConid();
										String s = http.httpPost(urlStr, paramsStr);
										String result = null;
										if (s.equals("0")) {
											result = "成功";

										} else {

											result = "失败";
										}
										System.out.println("---"+result);
									} catch (IOException e) {
										e.printStackTrace();
										linear.setVisibility(View.VISIBLE);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					} else {
						Tools.showToast(mContext, "正在下载中...");
					}
				}
			}else{
				// The reader receives the same entity and type that this screen was opened with.
				Intent intent = new Intent(this, ReadAutoActivity.class);
				intent.putExtra("StoryDynamicEntity", model);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		} else if (v.equals(btn_follow)) {
			// The current label chooses the action, so the label and the stored favourite must
			// stay in step.
			if(btn_follow.getText().toString().equals("关注")){
				dao.saveFavSong(model);
				btn_follow.setText("已关注");
			} else {
				dao.deleteFav(model.getConid()+"");
				btn_follow.setText("关注");
			}
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	public Boolean newDownloadFile(String url) throws IOException {
		System.out.println("-u-" + url);
		// 连接指定的资源
		int progress = 0;
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		// 获取网络数据
		InputStream input = null;
		FileOutputStream fileOut = null;
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
			// The content length is cast to int; only a positive length is accepted, and it is the
			// divisor for progress.
			final int size = (int) entity.getContentLength();
			input = entity.getContent();
			if (size > 0 && input != null) {
				final String path = folder;
				System.out.println("-path-" + path);
				final String fileName = Tools.fileName(url);
				System.out.println("-fileName-" + fileName);
				try {
					// 创建文件的存储路径
					File file = new File(path);
					// mkdirs returns false when the folder already exists, which is not treated as
					// an error; only an exception aborts with false.
					boolean success = file.mkdirs();
					if (success) {
						Log.i(tag, "Directory: " + path + " created");
					}
				} catch (Exception e) {
					Log.e(tag, "Error creating folder", e);
					return false;
				}
				// 建立一个FileOutputStream对象,用于将输入流写入到文件中
				fileOut = new FileOutputStream(new File(path, fileName));
				// 缓冲区数组
				final byte[] buffer = new byte[4096];
				// 已读取的总长度
				long sum = 0;
				// 检查是否下载完毕
				Timer timer = new Timer();
				// Polls the partly written file once a second after a 50 ms delay and stops when
				// it has at least size bytes or when state becomes PAUSE; it never touches the
				// stream.
				TimerTask task = new TimerTask() {
					public void run() {
						try {
							File file = new File(path, fileName);
							FileInputStream fis = new FileInputStream(file);
							int downsize = fis.available();
							fis.close();
							if (downsize >= size) {
								timer.cancel();
							}

						} catch (Exception e) {
						}
						if (state == PAUSE) {
							timer.cancel();
						}
					}
				};
				timer.schedule(task, 50, 1000);
				// Example: with size 2000000, after 500000 bytes progress is 500000*100/2000000 =
				// 25; a message goes out after every chunk of up to 4096 bytes.
				while (true) {
					// 每次读取的长度
					int numread = input.read(buffer);
					if (numread == -1) {
						fileOut.flush();
						break;
					}
					sum = sum + numread;
					// 每次读取写入到本地
					fileOut.write(buffer, 0, numread);
					// 获取总数和读取长度的百分比
					progress = (int) (sum * 100 / size);
					Message message = Message.obtain();
					message.what = INIT;
					message.arg1 = progress;
					handler.sendMessage(message);
				}
				timer.cancel();
				return true;
			} else {
				// With no length there is no progress to show, so it counts as a failed download.
				throw new IOException("no content length");
			}
		} catch (Exception e) {
			// Any failure, including a missing length, sets PAUSE to stop the timer and sends
			// DOWNLOADING so the main thread resets the UI and deletes the partial file; true is
			// still returned.
			Log.e(tag, e.getMessage(), e);
			state = PAUSE;
			Message message = Message.obtain();
			message.what = DOWNLOADING;
			handler.sendMessage(message);

			return true;
		} finally {
			// Both streams are closed on every path, success or failure, and close errors are
			// ignored.
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException ignored) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Created without a Looper while the activity is constructed on the main thread, so messages
	 * from the download thread are handled on the UI thread, where views may be changed.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				int progress = msg.arg1;
				System.out.println("----" + progress);
				if (show_bar != null) {
					percent = progress;
					show_bar.setProgress(percent);
					if (tv_TrackRowProgress != null) {
						tv_TrackRowProgress.setText(String.valueOf(percent)
								+ "%");
					}
					// Integer division reaches 100 only once sum equals size, so this branch runs
					// when the whole archive has been written.
					if (show_bar.getProgress() >= show_bar.getMax()
							|| percent >= 100) {
						flag = true;
						linear.setVisibility(View.GONE);
						btn_down.setText("阅读");
						Tools.Unzip(filePath, folder + "/");
						dao.saveAlreadDownSong(model);
						// Only types 1 to 3 have a list; other types are saved in dao but added to
						// none.
						switch (type) {
						case 1:
							MyApplication.oneList.add(model);
							break;
						case 2:
							MyApplication.twoList.add(model);
							break;
						case 3:
							MyApplication.threeList.add(model);
							break;

						default:
							break;
						}
						// Once the archive is unzipped it is deleted; from then on the unpacked
						// marker file decides the button label.
						File f=new File(filePath);
						f.delete();
					}
				}
				break;
			case DOWNLOADING:
				// Clearing flag and percent lets isNotDownloading and onClick accept a new
				// attempt.
				flag = false;
				linear.setVisibility(View.VISIBLE);
				Tools.showToast(mContext, "下载失败");
				Tools.delFile(filePath);
				percent = 0;
				show_bar.setProgress(percent);
				tv_TrackRowProgress.setText(String.valueOf(percent)
						+ "%");
				break;
			default:
				break;
			}
			return true;
		}
	});

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is blocked during a download for the same reason as the back button in onClick.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isNotDownloading()) {
				return super.onKeyDown(keyCode, event);
			} else {
				Tools.showToast(mContext, "正在下载中...");
				return  true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
