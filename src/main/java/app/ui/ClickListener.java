package app.ui;

import android.view.View;

/**
 * Click callback with a single View argument, used for actions such as adding a new card.
 */
public interface ClickListener {
  void onClick(View sender);
}
