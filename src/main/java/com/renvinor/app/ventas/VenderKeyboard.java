/*
 * Drives a custom on-screen keyboard for the two entry fields of VentaFragment, add_numero and
 * add_valor. The constructor picks a key layout from the Config style, sort and alignment,
 * installs the key listener, hooks both fields and keeps the system soft keyboard hidden. Keys
 * edit whichever AppCompatEditText has focus. Enter moves the sale forward: it opens the lottery
 * dialog when no lottery is selected, otherwise it moves to the value field or adds the play. The
 * fields swallow touches so that only this keyboard ever appears.
 */
package com.renvinor.app.ventas;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import com.renvinor.app.R$xml;
import com.renvinor.app.helper.App;
import com.renvinor.app.helper.Config;
import com.renvinor.app.helper.KeyBoardViewCustom;
import com.renvinor.app.helper.Keyboard;
import com.renvinor.app.helper.KeyboardView;
import com.renvinor.app.model.Empresa;

public class VenderKeyboard {
  /**
   * The fragment must already hold add_numero and add_valor when this object is built, because the
   * constructor registers both right away.
   */
  public VentaFragment parent;
  public KeyBoardViewCustom mKeyboardView;

  public VenderKeyboard(KeyBoardViewCustom keyBoardView, VentaFragment parent) {

    this.parent = parent;
    this.mKeyboardView = keyBoardView;

    // Demo mode forces the classic family whatever style is set. In each family, sort 1 chooses a
    // desc layout and anything else an asc layout; align 1 chooses right and anything else left.
    // For example style 3, sort 0, align 1 loads keyboard_pastel_asc_right.
    if (Empresa.isDemo() || Config.getKeyboardStyle() == 1) {

        if (Config.getKeyboardSort() == 1) {
            if (Config.getKeyboardAlign() == 1) {
                mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_classic_desc_right));
            } else {
                mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_classic_desc_left));
            }
        } else {
            if (Config.getKeyboardAlign() == 1) {
                mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_classic_asc_right));
            } else {
                mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_classic_asc_left));
            }
        }

    } else {


        // Style 2 maps to modern, 5 to dark, 3 to pastel and 4 to white; an unmatched style falls
        // to keyboard_simple, which ignores sort and align.
        if (Config.getKeyboardStyle() == 2) {

            if (Config.getKeyboardSort() == 1) {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_modern_desc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_modern_desc_left));
                }
            } else {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_modern_asc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_modern_asc_left));
                }
            }

        } else if (Config.getKeyboardStyle() == 5) {

            if (Config.getKeyboardSort() == 1) {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_dark_desc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_dark_desc_left));
                }
            } else {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_dark_asc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_dark_asc_left));
                }
            }

        } else if (Config.getKeyboardStyle() == 3) {

            if (Config.getKeyboardSort() == 1) {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_pastel_desc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_pastel_desc_left));
                }
            } else {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_pastel_asc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_pastel_asc_left));
                }
            }

        } else if (Config.getKeyboardStyle() == 4) {

            mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_white_asc_left));

            if (Config.getKeyboardSort() == 1) {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_white_desc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_white_desc_left));
                }
            } else {
                if (Config.getKeyboardAlign() == 1) {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_white_asc_right));
                } else {
                    mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_white_asc_left));
                }
            }

        } else {
          mKeyboardView.setKeyboard(new Keyboard(App.context(), R$xml.keyboard_simple));
        }

    }

    // Key previews are off, so pressing a key shows no popup.
    mKeyboardView.setPreviewEnabled(false);
    mKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);

    // Both fields get the same focus, click and touch handling, and onKey uses their ids to tell
    // them apart.
    registerEditText(parent.add_numero);
    registerEditText(parent.add_valor);

    // Keeps the system input method hidden whenever the window gets focus, so it never opens
    // alongside the custom keyboard.
    App.activity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

  }

  /**
   * Field initializers run before the constructor body, so this listener already exists when the
   * constructor installs it.
   */
  public KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardView.OnKeyboardActionListener() {

      @Override
      public void onKey(int primaryCode, int[] keyCodes) {

          View focusCurrent = App.activity().getWindow().getCurrentFocus();
          // The runtime class must be exactly AppCompatEditText; a subclass, a non-text view or no
          // focus at all makes every key a no-op.
          if (focusCurrent == null || focusCurrent.getClass() != AppCompatEditText.class)
            return;

          EditText edittext = (EditText) focusCurrent;
          Editable editable = edittext.getText();
          // Edits happen at the selection start. Delete removes the character before it, so "123"
          // with the cursor at 3 becomes "12", and at position 0 nothing happens.
          int start = edittext.getSelectionStart();

          // -5: delete key, 13: enter key
          if (primaryCode == -5) {

              if( editable!=null && start>0 )
                  editable.delete(start - 1, start);

          } else if (primaryCode == 13) {

              // Enter on an empty field does nothing, so no empty number or value moves the flow
              // forward.
              if (edittext.getId() == parent.add_numero.getId()) {

                if (parent.add_numero.getText().toString().isEmpty()) {
                    return;
                }

              } else if (edittext.getId() == parent.add_valor.getId()) {
                if (parent.add_valor.getText().toString().isEmpty()) {
                  return;
                }
              }


              // From the number field, with no lottery chosen the lottery dialog opens. With
              // fijo_valor set, the play is added at once using the fixed value; otherwise focus
              // moves to add_valor, whose focus handler then selects all of its text.
              if (edittext.getId() == parent.add_numero.getId()) {

                  if (parent.loterias_id_selected.isEmpty()) {
                    parent.openDialogLoterias();
                  } else {

                      if (parent.fijo_valor) {
                          parent.addJugada();
                      } else {
                          parent.add_valor.requestFocus();
                      }

                  }

              } else if (edittext.getId() == parent.add_valor.getId()) {

                  // From the value field the same lottery check runs first, and only then is the
                  // play added.
                  if (parent.loterias_id_selected.isEmpty()) {
                    parent.openDialogLoterias();
                  } else {
                    parent.addJugada();
                  }

              }

          } else {
              // Any other code is inserted as one character at the cursor, for example 49 inserts
              // "1"; a selected range is not removed first.
              editable.insert(start, Character.toString((char) primaryCode));
          }
      }

      // Only onKey has behavior; presses, releases, text and swipes are ignored.
      @Override
      public void onPress(int arg0) {
      }

      @Override
      public void onRelease(int primaryCode) {
      }

      @Override
      public void onText(CharSequence text) {
      }

      @Override
      public void swipeDown() {
      }

      @Override
      public void swipeLeft() {
      }

      @Override
      public void swipeRight() {
      }

      @Override
      public void swipeUp() {
      }
  };

  /**
   * Shows and enables the keyboard view, and if a view is given also closes the system input
   * method attached to that view's window.
   */
  public void showCustomKeyboard(View v) {
      mKeyboardView.setVisibility(View.VISIBLE);
      mKeyboardView.setEnabled(true);
      if (v!=null)
      ((InputMethodManager) App.activity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v
              .getWindowToken(), 0);
  }

  public void hideCustomKeyboard() {
      mKeyboardView.setVisibility(View.VISIBLE);
      mKeyboardView.setEnabled(true);
  }

  public void registerEditText(EditText edittext) {
      // Focus gain shows the keyboard. For add_valor, any focus change selects its whole text, so
      // the next digit typed lands among the old value's selected characters.
      edittext.setOnFocusChangeListener((v, hasFocus) -> {
          if( hasFocus ) {
              showCustomKeyboard(v);
          } else {
              hideCustomKeyboard();
          }

          if (edittext.getId() == parent.add_valor.getId()) {
              edittext.setSelection(0, edittext.getText().toString().length());
          }

      });
      // A tap on a field that already has focus fires no focus change, so clicks show the keyboard
      // as well.
      edittext.setOnClickListener(v -> showCustomKeyboard(v) );
      // Handle the touch with input type cleared so the system keyboard does not open
      edittext.setOnTouchListener((v, event) -> {
          // The input type is cleared only while the touch is processed: the cursor still moves
          // and clicks still fire, but the system keyboard is not requested. The original type is
          // then restored, and returning true stops the framework from handling the touch a second
          // time.
          EditText edittext1 = (EditText) v;
          int inType = edittext1.getInputType();
          edittext1.setInputType(InputType.TYPE_NULL);
          edittext1.onTouchEvent(event);
          edittext1.setInputType(inType);
          return true;
      });
      // The no-suggestions flag is added to the field's existing input type rather than replacing
      // it.
      edittext.setInputType(edittext.getInputType()|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
  }

}
