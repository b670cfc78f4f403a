/*
 * TextWatcher base that fixes onTextChanged as a no-op and gives beforeTextChanged an empty
 * default, leaving afterTextChanged to subclasses.
 */
package app.chip;

import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // Empty implementation
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // Default implementation does nothing
  }
}
