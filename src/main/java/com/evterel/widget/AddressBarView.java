/*
 * Switches the bar between a collapsed state, showing favicon and title, and an expanded state
 * with an edit field and Go button. Visibility and the soft keyboard change together. The bar and
 * Go share one click listener: a tap on the bar expands it, and Go loads the text and collapses.
 * The IME Go action takes the same path as the button, and each expansion refills the field from
 * the last URL passed in.
 */
package com.evterel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.shop.R;
import com.evterel.ui.BrowserFragment;

/**
 * The bar above the page: favicon and title (or URL). Tapped, it opens a field for an address or
 * search words, which Go hands to BrowserFragment.loadUrlOrSearch.
 */
public class AddressBarView extends LinearLayout implements View.OnClickListener,
    TextView.OnEditorActionListener {

  final ImageView faviconView;
  final TextView titleView;
  final EditText urlEdit;
  final Button goButton;
  /**
   * Kept apart from the shown text, which may be the title, so expanding always refills the field
   * with the URL.
   */
  private String url;

  public AddressBarView(Context context) {
    super(context);
    setGravity(Gravity.CENTER_VERTICAL);
    setOnClickListener(this);

    faviconView = new ImageView(context);
    titleView = new TextView(context);
    titleView.setSingleLine(true);
    urlEdit = new EditText(context);
    urlEdit.setSingleLine(true);
    urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
    urlEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
    urlEdit.setOnEditorActionListener(this);
    goButton = new Button(context);
    goButton.setText(R.string.address_bar_go);
    goButton.setOnClickListener(this);

    addView(faviconView);
    // Title and field share the same weight-1 slot. Only one is visible at a time, so either fills
    // the space between favicon and button.
    addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    addView(urlEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    addView(goButton);
    // Starts collapsed with the placeholder icon.
    setFavicon(null);
    setExpanded(false);
  }

  /** Shows the title, or the URL when the title is null. */
  public void setUrlAndTitle(String url, String title) {
    this.url = url;
    titleView.setText(title != null ? title : url);
  }

  public void setFavicon(Bitmap favicon) {
    if (favicon == null) {
      faviconView.setImageResource(R.drawable.favicon_placeholder);
    } else {
      faviconView.setImageBitmap(favicon);
    }
  }

  /** Expanded, the field holds the current URL and takes the focus for typing. */
  public void setExpanded(boolean expanded) {
    titleView.setVisibility(expanded ? GONE : VISIBLE);
    urlEdit.setVisibility(expanded ? VISIBLE : GONE);
    goButton.setVisibility(expanded ? VISIBLE : GONE);
    InputMethodManager input = (InputMethodManager) getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (expanded) {
      urlEdit.setText(url);
      // Selecting all lets new typing replace the old URL at once.
      urlEdit.selectAll();
      urlEdit.requestFocus();
      input.showSoftInput(urlEdit, 0);
    } else {
      input.hideSoftInputFromWindow(urlEdit.getWindowToken(), 0);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == goButton) {
      BrowserFragment.loadUrlOrSearch(urlEdit.getText().toString());
      setExpanded(false);
    } else {
      setExpanded(true);
    }
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId != EditorInfo.IME_ACTION_GO) {
      return false;
    }
    // Other editor actions return false so their default handling still applies.
    onClick(goButton);
    return true;
  }
}
