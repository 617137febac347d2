/*
 * Top search bar built from an inflated layout holding an input field, a search button, a clear
 * button and a back button. initView wires the internal behavior: the keyboard's search action
 * clicks the search button, the clear button empties the field, and the bar's own text watcher
 * shows the clear button only while there is text. Public setters let the host attach its own
 * click and text listeners. setSearchViewClickListener switches the bar into a tap-only mode in
 * which the field cannot take input.
 */
package com.gallafen.mall.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import da.SearchBarIds;
import da.MallLayouts;

/**
 * 顶部搜索框
 */
public class CommonSearchBar extends LinearLayout implements TextWatcher {
	/**
	 * When InstrumentAPI.support accepts this hook for a method's key, the method forwards the
	 * instance and its arguments to surgeon$dispatch instead of running its own body; the nested
	 * listeners carry their own copies.
	 */
	private static transient ISurgeon $surgeonFlag;

	private TextView searchButton; // 搜索按钮
	public EditText searchEdit; // 搜索输入框
	private ImageButton backButton; // 返回按钮
	private ImageView clearButton; // 清除输入框按钮
	private ImageView searchIcon; // 放大镜按钮
	private View searchView; // 搜索背景框
	private Context context;

	@Override
	public void afterTextChanged(Editable s) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1809519749")) {
			surgeon.surgeon$dispatch("1809519749", new Object[]{this, s});
			return;
		}
		// Empty text hides the clear button with GONE, which also frees its space in the row.
		if (s.toString().length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置返回按钮监听事件
	 *
	 * @param onClickListener
	 *            监听事件
	 */
	public void setOnBackListener(OnClickListener onClickListener) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "193605900")) {
			surgeon.surgeon$dispatch("193605900", new Object[]{this, onClickListener});
			return;
		}
		// findViewById returns null when the inflated layout has no such view, so the listener is
		// set only if the button was found.
		if (backButton != null) {
			backButton.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Creates a new instance.
	 */
	public CommonSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// context must be stored before initView, because inflation reads it.
		this.context = context;
		initView();
	}

	/**
	 * Creates a new instance.
	 */
	public CommonSearchBar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * 输入法搜索键触发搜索按钮点击
	 */
	public class SearchActionListener implements TextView.OnEditorActionListener {
		private static transient ISurgeon $surgeonFlag;

		SearchActionListener() {}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			ISurgeon surgeon = $surgeonFlag;
			if (InstrumentAPI.support(surgeon, "1898860490")) {
				return (Boolean) surgeon.surgeon$dispatch("1898860490", new Object[]{this, v, actionId, event});
			}
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				// performClick sends the keyboard's search key through whatever listener
				// setSearchButtonListener installed, so both ways of searching run the same code.
				// Returning true consumes the action, while other actions return false and keep
				// their default handling.
				searchButton.performClick();
				return true;
			}
			return false;
		}
	}

	private void initView() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-938970019")) {
			surgeon.surgeon$dispatch("-938970019", new Object[]{this});
			return;
		}
		// Inflates with this bar as the parent and attaches the layout to it, so the returned view
		// is the bar itself and the lookups below find children inside it.
		View view = LayoutInflater.from(context).inflate(MallLayouts.common_search_bar, this);
		searchEdit = (EditText)view.findViewById(SearchBarIds.search_input);
		searchButton = (TextView) view.findViewById(SearchBarIds.search_button);
		clearButton = (ImageView) view.findViewById(SearchBarIds.clear_button);
		backButton = (ImageButton) view.findViewById(SearchBarIds.back_button);
		searchIcon = (ImageView) view.findViewById(SearchBarIds.search_icon);
		searchView = findViewById(SearchBarIds.search_view);

		searchEdit.setOnEditorActionListener(new SearchActionListener());
		clearButton.setOnClickListener(new OnClickListener() {
			private static transient ISurgeon $surgeonFlag;

			@Override
			public void onClick(View v) {
				ISurgeon surgeon = $surgeonFlag;
				if (InstrumentAPI.support(surgeon, "1955125541")) {
					surgeon.surgeon$dispatch("1955125541", new Object[]{this, v});
					return;
				}
				// Setting empty text also runs afterTextChanged, which hides the clear button
				// again. Focus and cursor are then restored so the user can type straight away.
				searchEdit.setText("");
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				searchEdit.setCursorVisible(true);
			}
		});
		searchEdit.setOnTouchListener(new OnTouchListener() {
			private static transient ISurgeon $surgeonFlag;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ISurgeon surgeon = $surgeonFlag;
				if (InstrumentAPI.support(surgeon, "176408020")) {
					return (Boolean) surgeon.surgeon$dispatch("176408020", new Object[]{this, v, event});
				}
				searchEdit.setCursorVisible(true);
				// Returns false so the field still gets its normal touch handling after the cursor
				// is made visible.
				return false;
			}
		});
		// The bar watches its own field. Watchers added later through setTextChangedListener run
		// alongside this one and do not replace it.
		searchEdit.addTextChangedListener(this);
	}

	/**
	 * 获取输入框内的字符
	 *
	 */
	public String getInputString() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1399535900")) {
			return (String) surgeon.surgeon$dispatch("-1399535900", new Object[]{this});
		}
		// Returns the raw field text, so an empty field gives "" rather than null.
		return searchEdit.getText().toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1514425634")) {
			surgeon.surgeon$dispatch("-1514425634", new Object[]{this, s, start, count, after});
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1295877758")) {
			surgeon.surgeon$dispatch("1295877758", new Object[]{this, s, start, before, count});
		}
	}

	/**
	 * 添加编辑框输入文字变化的监听
	 *
	 */
	public void setTextChangedListener(TextWatcher watcher) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-279902582")) {
			surgeon.surgeon$dispatch("-279902582", new Object[]{this, watcher});
			return;
		}
		// Adds rather than replaces, so calling it twice leaves both watchers active.
		searchEdit.addTextChangedListener(watcher);
	}

	/**
	 * 搜索按钮的监听事件
	 * @param onClickListener
	 */
	public void setSearchButtonListener(OnClickListener onClickListener) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-122048736")) {
			surgeon.surgeon$dispatch("-122048736", new Object[]{this, onClickListener});
			return;
		}
		searchButton.setOnClickListener(onClickListener);
	}

	/**
	 * 设置提示信息
	 *
	 */
	public void setSearchInputHint(String hintMsg) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "4126372")) {
			surgeon.surgeon$dispatch("4126372", new Object[]{this, hintMsg});
			return;
		}
		searchEdit.setHint(hintMsg);
	}

	/**
	 * 设置搜索view点击监听
	 *
	 */
	public void setSearchViewClickListener(OnClickListener onClickListener) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-986476955")) {
			surgeon.surgeon$dispatch("-986476955", new Object[]{this, onClickListener});
			return;
		}
		// The same listener goes on the bar and on the field. Making the field non-focusable stops
		// it from taking focus or opening the keyboard, so a tap on it only fires the click.
		setOnClickListener(onClickListener);
		searchEdit.setFocusable(false);
		searchEdit.setOnClickListener(onClickListener);
	}
}
