/*
 * Lists every tag from backOfficeRepository in a ListView built in code, with no layout file. A
 * long press removes the tag from the repository first and then from the adapter, so the screen
 * and the store stay in step.
 */
package com.zalsanor.baseprojectui.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalsanor.baseprojectui.R;

/**
 * Debug tool: the user's stored tags. A long press deletes a tag.
 */
public class TagsActivity extends Module implements AdapterView.OnItemLongClickListener {

    private ArrayAdapter<String> tags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(getString(R.string.tags_title));
        ListView list = new ListView(this);
        tags = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, backOfficeRepository.getAllTags());
        list.setAdapter(tags);
        list.setOnItemLongClickListener(this);
        setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is read before anything is removed, because removal shifts the positions of the
        // rows below it.
        String tag = tags.getItem(position);
        backOfficeRepository.deleteTag(tag);
        tags.remove(tag);
        // Returning true consumes the press, so no ordinary item click follows it.
        return true;
    }
}
