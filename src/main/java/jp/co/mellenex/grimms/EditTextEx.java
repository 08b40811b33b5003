package jp.co.mellenex.grimms;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that hands pre-IME key events to a listener and remembers the last max line count set.
 */
public class EditTextEx extends EditText {

	/**
	 * デフォルト行数.
	 */
	private int maxLines;

	// Listener(Fragmentに通知)
	/**
	 * キー押下時の通知用
	 */
	public interface KeyPreImeListener {
		public boolean onPreImeKey(int keyCode, KeyEvent event);
	}
	private KeyPreImeListener preImeListener;
	public void setOnKeyPreImeListener(KeyPreImeListener l) {
		this.preImeListener = l;
	}

	public void setMaxLength(int length) {
		// Replaces all existing input filters with this one length filter.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(length);
		this.setFilters(filterArray);
	}


	/**
	 * Constructor
	 * @param context
	 */
	public EditTextEx(Context context) {
		super(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public EditTextEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 行数の取得.
	 * @return maxLine
	 */
	@Override
	public int getMaxLines() {
		return maxLines;
	}

	/**
	 * 行数の指定.
	 * @param maxLines 行数
	 */
	@Override
	public void setMaxLines(int maxLines) {
		// Cached so getMaxLines returns the last value set; it is 0 until setMaxLines is called.
		// The field has no initializer, which would run after the super constructor and wipe a
		// value set there from XML.
		this.maxLines = maxLines;
		super.setMaxLines(maxLines);
	}

	/**
	 * キーを処理する直前にFragmentに通知.
	 *
	 * 例えば、Returnキーを押下等のIME表示直前のキーイベント情報のみ通知可能。
	 * ソフトキーボードによる、setOnEditorActionListener()で判定したい情報は取得不可。
	 */
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// With no listener set, the event is left unhandled and passes on to the IME.
		boolean handled = false;
		if (this.preImeListener != null) {
			handled = this.preImeListener.onPreImeKey(keyCode, event);
		}
		return handled;
	}
}
