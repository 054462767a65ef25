/*
 * Shows a fixed about screen. onCreate sets the layout, registers the activity with the
 * application object, then runs the findViews, setViews and setListeners hooks in that order. The
 * order matters because setViews and setListeners use the views that findViews looks up. The back
 * button is the only click that is handled, and it closes the screen.
 */
package com.drabedex.android.story;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    TextView tv_content;
    Button iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);
        MyApplication.getInstance().addActivity(this);
        findViews();
        setViews();
        setListeners();
    }

    @Override
    protected void findViews() {
        tv_content = (TextView) findViewById(R.id.tv_about);
        iv_back = (Button) findViewById(R.id.back_img);
    }

    @Override
    protected void setViews() {
        tv_content.setText("星芽网(http://www.site-one.example)\r\n"
                + "全中国最大的互联网母婴垂直门户网站之一。2005年由互联网、儿童早教行业资深人士创建。6年多来，我们凭着对服务于妈妈和宝宝的专注，努力的打造着以服务为品牌的知名度，力争做最好的母婴网站。"
                + "星芽是一个理想务实敢于创新的团队，一直以团结协作、积极向上的理念为您服务。\r\n"
                + "童趣园(http://www.app-site.example)\r\n"+"星芽网团队制作的手机软件app的网站。为宝宝开发的多款儿童手机应用,提高宝宝的认识能力，达到激发宝宝的思维潜力，让宝宝的学习不枯燥，和爸爸妈妈一起快乐学习每一天。 \r\n");
    }


    @Override
    protected void setListeners() {
        iv_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only a click on the back button finishes the activity, and any other view routed here is
        // ignored.
        if (v.equals(iv_back)) {
            finish();
        }
    }

}
