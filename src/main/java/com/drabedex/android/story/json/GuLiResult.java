/*
 * Plain holder that a JSON parser fills by field name: one ClientVersion under app and a list of
 * AgeEntity under contents.
 */
package com.drabedex.android.story.json;

import com.drabedex.android.story.model.AgeEntity;
import com.drabedex.android.story.model.ClientVersion;

import java.util.List;

public class GuLiResult {
	ClientVersion app;
	List<AgeEntity> contents;

	public ClientVersion getApp() {
		return app;
	}

	public void setApp(ClientVersion app) {
		this.app = app;
	}

	public List<AgeEntity> getContents() {
		return contents;
	}

	public void setContents(List<AgeEntity> contents) {
		this.contents = contents;
	}

}
