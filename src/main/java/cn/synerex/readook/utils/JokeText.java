/*
 * Builds the group's whole view at construction. It inflates one joke_item row per joke in list
 * order and fills each with text and a picture. An empty list leaves an empty vertical layout with
 * only its 5 px bottom padding.
 */
package cn.synerex.readook.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.synerex.readook.R;
import cn.synerex.readook.domain.JokeItem;
import cn.synerex.readook.domain.JokeItems;

import java.util.List;

/**
 * One joke group: the group name above its jokes, each a picture and a text.
 */
public class JokeText extends LinearLayout {
	public JokeText(Context context, JokeItems items) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(0, 0, 0, 5);
		LayoutInflater vi = LayoutInflater.from(context);
		List<JokeItem> jokes = items.getJokeList();
		for (int i = 0; i < jokes.size(); i++) {
			// Inflated with this as the parent but not attached, so the row gets LinearLayout
			// params from its XML before addView adds it.
			View view = vi.inflate(R.layout.joke_item, this, false);
			// Only the first joke shows the group name.
			if (i == 0) {
				TextView name = (TextView) view.findViewById(R.id.joke_name);
				name.setText(items.getName());
				name.setVisibility(View.VISIBLE);
			}
			// Asynchronous: the text is set right away, and the picture appears from the cache or
			// once loaded.
			ImageLoader.getInstance().loadImage((ImageView) view.findViewById(R.id.joke_img), jokes.get(i).getPic());
			((TextView) view.findViewById(R.id.joke_content)).setText(jokes.get(i).getContent());
			this.addView(view);
		}
	}
}
