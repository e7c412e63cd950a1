package com.zhy.imageloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Stand-in for an image picker library's screen (its gallery grid is not rebuilt). The chosen
 * file's path goes back under INTENT_RETURN_FLAG. A file:// Uri given as the Intent's data is
 * returned at once; otherwise the .jpg/.jpeg/.png files in the DCIM and Pictures folders are
 * listed, newest first, and a tap picks one. With none found it finishes with RESULT_CANCELED.
 * Only one image is ever returned.
 */
public class ImagePickerActivity extends Activity {

	/** Extra (boolean) asking for a single image. */
	public static final String IS_SINGLE_CHOOSE = "is_single_choose";
	/** Result extra (String): the chosen image's file path. */
	public static final String INTENT_RETURN_FLAG = "intent_return_flag";

	private static final int MAX_DEPTH = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri given = getIntent().getData();
		if (given != null && "file".equals(given.getScheme()) && given.getPath() != null) {
			returnPath(given.getPath());
			return;
		}
		final List<File> images = new ArrayList<File>();
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				images, 0);
		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				images, 0);
		if (images.isEmpty()) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				long d = b.lastModified() - a.lastModified();
				return d > 0 ? 1 : (d < 0 ? -1 : 0);
			}
		});
		List<String> names = new ArrayList<String>();
		for (File image : images) {
			names.add(image.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				returnPath(images.get(position).getAbsolutePath());
			}
		});
		setContentView(list);
	}

	private void returnPath(String path) {
		Intent data = new Intent();
		data.putExtra(INTENT_RETURN_FLAG, path);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void collect(File dir, List<File> out, int depth) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (depth < MAX_DEPTH) {
					collect(file, out, depth + 1);
				}
			} else {
				String name = file.getName().toLowerCase();
				if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
					out.add(file);
				}
			}
		}
	}
}
