/*
 * Adapts a list of twitter4j statuses to a ListView, one simple_list_item_2 row per tweet. The
 * list is held by reference and replaced only through setList, which does not notify the view, so
 * callers refresh it themselves after a swap.
 */
package com.raldatia.doubleaccion.social;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * Rows of tweets: the author and the text.
 */
public class SocialAdapter extends BaseAdapter {
    private final Activity activity;
    private List<Status> tweets;

    public SocialAdapter(Activity activity, List<Status> tweets) {
        this.activity = activity;
        setList(tweets);
    }

    /**
     * A null list (a failed search) shows no tweets.
     */
    public void setList(List<Status> tweets) {
        // Keeping a non-null list lets getCount return 0 instead of failing.
        this.tweets = tweets != null ? tweets : new ArrayList<Status>();
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Status getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The tweet's own id, so a row's id stays tied to its tweet when the list is replaced.
        return tweets.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in place; a new row is inflated only when there is none.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        // A tweet by screen name "abc" shows "@abc" in text1 and its text in text2.
        Status tweet = tweets.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText("@" + tweet.getUser().getScreenName());
        ((TextView) view.findViewById(android.R.id.text2)).setText(tweet.getText());
        return view;
    }
}
