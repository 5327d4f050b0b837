/*
 * Result-screen adapter that keeps its own copy of the strings beside ArrayAdapter's storage; add,
 * insert and clear are overridden so both lists change together. getView takes text from the copy,
 * stripes the rows and highlights the ranked row while Quicktap9 can show ads; otherwise every row
 * is red.
 */
package jp.selsarel.state;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.selsarel.quicktap9.game_main;

/**
 * 結果画面用のAdapter
 */
public class MyArrayAdapter extends ArrayAdapter {
    private String tag = "MyArrayAdapter";
    
    private final int textColor = 0xFF3A3259;

    private final int evenRowColor = 0xFFC8C8FF;

    private final int oddRowColor = 0xFF9E9BB3;

    private final int selectedRowColor = 0xFF6B609A;

    /**
     * Mirror of the adapter's items; getView reads from it, so its order must match ArrayAdapter's
     * list.
     */
    private List<String> items;

    public MyArrayAdapter(Context context, int resourceId) {
        super(context, resourceId);
        items = new ArrayList<String>();
        items.clear();
    }

    public void addItem(String string) {
        // super.add is called directly because add is overridden to call addItem, so calling add
        // here would recurse.
        super.add(string);
        items.add(string);
    }

    public void insertItem(String string, int position) {
        super.insert(string, position);
        items.add(position, string);
    }

    @Override
    public void add(Object object) {
        addItem((String) object);
    }

    @Override
    public void clear() {
        super.clear();
        items.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row view comes from ArrayAdapter, then its text is replaced with the mirrored
        // string.
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setTextColor(textColor);
        tv.setLines(1);
        tv.setText(items.get(position));
        if(game_main.quicktap.canShowAds()){
	        // rank is 1-based: with rank 3, position 2 is highlighted with white text, and the
	        // other rows alternate between the even and odd colours.
	        if (ResultView.rank != position + 1) {
	            if (position % 2 == 0) {
	                tv.setBackgroundColor(evenRowColor);
	            } else {
	                tv.setBackgroundColor(oddRowColor);
	            }
	        } else {
	            tv.setBackgroundColor(selectedRowColor);
	            tv.setTextColor(Color.WHITE);
	        }
        }else{
        	tv.setBackgroundColor(Color.RED);
        }
        return tv;
    }

    @Override
    public void insert(Object object, int position) {
        insertItem((String) object, position);
    }
}
