/*
 * Shows one news item: the title comes from the "moduleName" intent extra, the description from
 * the "tittle" key of the JSON in the "config" extra, and the image from the file at "imagePath".
 * Each "||" in the description becomes a line break before it is shown, and the image view is left
 * as it is when no bitmap is loaded.
 */
package com.raldatia.doubleaccion.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanor.core.utils.ApplicationUtils;
import com.raldatia.doubleaccion.R;

import org.json.JSONException;
import org.json.JSONObject;

public class News extends com.raldatia.doubleaccion.commonUI.Module {
	private static final String TAG = News.class.getSimpleName();
	ImageView newsImageView;
	TextView newsTitleView;
	TextView newsDescriptionView;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.module_news);
		newsImageView = (ImageView)findViewById(R.id.newsImage);
		newsTitleView = (TextView) findViewById(R.id.newsTitle);
		newsDescriptionView = (TextView)findViewById(R.id.newsDescription);
		
		String title = getIntent().getStringExtra("moduleName");
		String description = "";
		String config = getIntent().getStringExtra("config");
		String imagePath = getIntent().getStringExtra("imagePath");
		if(config != null) {
			try {
				JSONObject configJson = new JSONObject(config);
				// If config is missing, is not valid JSON or lacks the key, description stays
				// empty and an empty text is shown.
				description = configJson.getString("tittle");
			} catch (JSONException e) {
			}
		}
		newsTitleView.setText(title); 
		description = convertLineBreaks(description);
		newsDescriptionView.setText(description);
		Bitmap newsImage = ApplicationUtils.getImageFromFilePath(imagePath);
		
		if(newsImage != null) {
			newsImageView.setImageBitmap(newsImage);
		}
	}
	
	/**
	 * Example: "a||b||c" becomes "a\nb\nc". One replace already removes every pair, so the loop
	 * ends after one pass; an odd "|||" leaves "\n|".
	 */
	private static String convertLineBreaks(String originalMessage){
		boolean existsDots= originalMessage.contains("||");
		while(existsDots){
			originalMessage =originalMessage.replace("||", "\n");
			existsDots= originalMessage.contains("||");
		}
		return originalMessage;
	}

}
