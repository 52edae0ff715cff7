/*
 * A RecyclerView that swaps itself with a placeholder layout to show an empty state, an error
 * state, or the list. Each method looks up ll_empty_layout, tv_empty_layout_message and
 * btn_empty_layout inside the direct parent. The view must therefore sit in a ViewGroup that
 * contains all three, or the lookups return null and the calls throw.
 */
package com.drasarel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drasarel.R;

public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context) {
        super(context);
    }


    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setEmptyView() {
        ViewGroup parent = ((ViewGroup) getParent());
        LinearLayout ll_empty_view = parent.findViewById(R.id.ll_empty_layout);
        TextView tv_empty_view = parent.findViewById(R.id.tv_empty_layout_message);
        // The icon is drawn above the message text.
        tv_empty_view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty, 0, 0);
        Button btn_reload = parent.findViewById(R.id.btn_empty_layout);
        tv_empty_view.setText("No Items Yet...!");
        // The empty and error states leave the reload button's visibility as it was; only
        // setRecyclerView hides it.
        setVisibility(View.GONE);
        ll_empty_view.setVisibility(View.VISIBLE);
    }

    public void setErrorView() {
        ViewGroup parent = ((ViewGroup) getParent());
        LinearLayout ll_empty_view = parent.findViewById(R.id.ll_empty_layout);
        TextView tv_empty_view = parent.findViewById(R.id.tv_empty_layout_message);
        // Same swap as the empty state, differing only in icon and message.
        tv_empty_view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_error, 0, 0);
        Button btn_reload = parent.findViewById(R.id.btn_empty_layout);
        tv_empty_view.setText("Oops! Something went wrong.");
        setVisibility(View.GONE);
        ll_empty_view.setVisibility(View.VISIBLE);
    }

    public void setRecyclerView() {
        ViewGroup parent = ((ViewGroup) getParent());
        LinearLayout ll_empty_view = parent.findViewById(R.id.ll_empty_layout);
        TextView tv_empty_view = parent.findViewById(R.id.tv_empty_layout_message);
        Button btn_reload = parent.findViewById(R.id.btn_empty_layout);
        // Clears the message left by a previous empty or error state.
        tv_empty_view.setText("");
        setVisibility(View.VISIBLE);
        ll_empty_view.setVisibility(View.GONE);
        btn_reload.setVisibility(View.GONE);
    }
}
