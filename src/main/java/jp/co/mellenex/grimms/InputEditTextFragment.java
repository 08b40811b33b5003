/*
 * Shows an input dialog near the top of the screen whose text, length limit, line count and input
 * mode come from the arguments Bundle that newInstance fills. onCreateDialog turns them into
 * EditTextEx settings and wires the Enter key, the IME action and the button to submit followed by
 * closeDialog, while Back or Home calls closeDialog alone. submit trims the text, cuts it to the
 * length limit and hands it to Native.notifyEditTextResult, but only while the dialog is showing,
 * so it must be called before closeDialog.
 */
package jp.co.mellenex.grimms;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.flerogames.aos.gs.grimmsnotes.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class InputEditTextFragment extends DialogFragment {

	/**
	 * 入力制御モード.
	 */
	public enum InputMode {
		NORMAL,
		NUMBER,
		PASSWORD
	}

	/**
	 * 文字数制限.
	 */
	private int maxLength;


	// ----------------------------------------
	// Initialize
	// ----------------------------------------

	private WeakReference<EditTextEx> editTextRef = null;
	private WeakReference<Button> buttonRef = null;


	/**
	 * Constructor.
	 */
	public InputEditTextFragment() {}

	/**
	 * インスタンスを生成.
	 */
	public static InputEditTextFragment newInstance(String text, int length, int lines, int mode) {
		InputEditTextFragment f = new InputEditTextFragment();

		// The values go into the arguments Bundle rather than into fields, so onCreateDialog reads
		// them back from there; mode is an InputMode ordinal.
		Bundle args = new Bundle();
		args.putString("text", text);
		args.putInt("length", length);
		args.putInt("lines", lines);
		args.putInt("mode", mode);
		f.setArguments(args);

		String.format(Locale.getDefault(),
				"text:%s length:%d lines:%d mode:%d",
				text, length, lines, mode);

		return f;
	}

	/**
	 * ダイアログを生成.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		String text = args.getString("text");
		int length = args.getInt("length");
		int lines = args.getInt("lines");

		// 入力タイプの決定
		int inputType = 0;
		int inputClass = 0;
		int flags = 0;
		// mode is picked by ordinal: 0 is NORMAL, 1 NUMBER, 2 PASSWORD; any other value throws
		// ArrayIndexOutOfBoundsException.
		InputMode mode = InputMode.values()[args.getInt("mode")];
		switch (mode) {
		case NORMAL:
			inputClass = EditorInfo.TYPE_CLASS_TEXT;
			flags = 0;
			inputType = 0;
			break;
		case NUMBER:
			inputClass = EditorInfo.TYPE_CLASS_NUMBER;
			flags = EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			inputType = 0;
			break;
		case PASSWORD:	// パスワード
			inputClass = EditorInfo.TYPE_CLASS_TEXT;
			flags = EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			inputType = EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
			break;
		}
		// NUMBER yields the number class with no suggestions; PASSWORD yields the text class with
		// no suggestions plus the password variation.
		inputType = inputClass | flags | inputType;


		// 文字数制限（入力欄には+8の余裕を持たせる）
		maxLength = length;
		// maxLength keeps the requested limit for submit; with a limit of 20 the field accepts 28
		// characters and submit cuts the trimmed text back to 20.
		length += 8;
		// 行数の確認、最低限必要な行数を求める
		if (lines < maxLength / 32 + 1) {
			// One line per 32 characters plus one: a limit of 70 gives 70/32+1 = 3, so a requested
			// 1 line becomes 3 and the field is not single-line.
			lines = maxLength / 32 + 1;
		}

		// ダイアログの生成
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.input_edittext);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setGravity(Gravity.TOP);
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		param.y = 30;
		dialog.getWindow().setAttributes(param);
		dialog.getWindow().setLayout(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);


		// ダイアログ上のレイアウトからEditText、Buttonの情報を取得
		View editTextView = dialog.findViewById(R.id.editText1);
		if (editTextView != null && editTextView instanceof EditTextEx){
			// A cleared reference makes get() return null, which submit checks before reading the
			// field.
			editTextRef = new WeakReference<>((EditTextEx)editTextView);
		}
		View buttonView = dialog.findViewById(R.id.button1);
		if (buttonView != null && buttonView instanceof Button){
			buttonRef = new WeakReference<>((Button)buttonView);
		}


		// テキス入力設定
		final EditTextEx editText = editTextRef.get();
		if (editText != null) {
			// 文字数
			if (length > 0) {
				// Replaces any existing input filters with a single length filter.
				editText.setMaxLength(length);
			}
			// 行数
			editText.setSingleLine(lines == 1);
			if (lines > 0) {
				editText.setMaxLines(lines);
			}
			editText.setImeOptions(
					EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);

			// 各種モード
			if (inputType != 0) {
				editText.setInputType(inputType);
			}
			editText.setText(text);
			assert(text != null);
			// Places the cursor at the end of the preset text.
			editText.setSelection(text.length());
			editText.requestFocus();

			// ソフトキーボードに決定ボタンが存在しない端末向けの対応
			editText.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean handled = false;
					// イベント:Returnキー押下
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_ENTER) {
						// submit acts only while the dialog is showing, so it must come before
						// closeDialog.
						submit();
						closeDialog();
						handled = true;
					}
					return handled;
				}
			});

			// ソフトキーボードに決定ボタンがある場合
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Accepts Done, Search, or an Enter key-down event delivered along with the
					// action.
					if ((actionId ==  EditorInfo.IME_ACTION_DONE)
							|| (actionId ==  EditorInfo.IME_ACTION_SEARCH)
							|| (event != null
							&& event.getAction() == KeyEvent.ACTION_DOWN
							&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
						submit();
						closeDialog();
						handled = true;
					}

					return handled;
				}
			});

			// テキストフィールドから戻るタップ時にキーボードを隠す
			editText.setOnKeyPreImeListener(new EditTextEx.KeyPreImeListener() {
				@Override
				public boolean onPreImeKey(int keyCode, KeyEvent event) {
					boolean cancel = false;
					// イベント:戻るボタン
					if (event.getAction() == KeyEvent.ACTION_UP
							&& (keyCode == KeyEvent.KEYCODE_BACK
							|| keyCode == KeyEvent.KEYCODE_HOME)) {
						// Returning true consumes the key before the IME sees it; the dialog
						// closes without submit, so no input is reported.
						cancel = true;
						closeDialog();
					}
					return cancel;
				}
			});
		}

		// ボタン設定
		Button button = buttonRef.get();
		if (button != null) {
			button.setOnClickListener(new View.OnClickListener() {
				// 決定ボタン押下時
				@Override
				public void onClick(View v) {
					submit();
					closeDialog();
				}
			});
		}

		return dialog;
	}

	/**
	 * 決定処理.
	 */
	public final void submit() {
		Dialog d = getDialog();
		if (d != null && d.isShowing()) {
			EditTextEx editText = editTextRef.get();
			if (editText != null) {
				// Surrounding spaces are removed before the length check, so they don't count
				// toward maxLength.
				String input = editText.getText().toString().trim();

				// 文字数が超えた場合のチェック
				if (input.length() > maxLength) {
					new StringBuilder("input length over(").append(maxLength).append("):").append(input);
					// With maxLength 20 and 25 trimmed characters, only the first 20 are kept.
					input = input.substring(0, maxLength);
				}

				new StringBuilder("decide() input(").append(input.length()).append("):").append(input);

				Native.notifyEditTextResult(input);
			}
		}
	}

	/**
	 * ダイアログを閉じる.
	 */
	public final void closeDialog() {
		Dialog d = getDialog();
		if (d != null) {
			d.hide();
			d.dismiss();
		}
	}
}
