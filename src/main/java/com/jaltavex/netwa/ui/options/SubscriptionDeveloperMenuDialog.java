/*
 * Shows a developer dialog with four fail switches (auth, submission, restore, consume), each with
 * its own fail-count field, and hands the edited values to the host. newInstance stores an
 * optional starting state in the arguments, and onCreateDialog inflates the layout and fills it
 * from that state. Pressing OK reads the views back into a new SubscriptionDeveloperMenuState and
 * passes it to the host's apply. The host activity must implement DeveloperMenuInteractor;
 * onAttach keeps it as the listener and onDetach drops it.
 */
package com.jaltavex.netwa.ui.options;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.jaltavex.netwa.R;

public class SubscriptionDeveloperMenuDialog extends DialogFragment {

  /**
   * Non-null only between onAttach and onDetach.
   */
  private DeveloperMenuInteractor listener = null;

  /**
   * Reads the same eight view ids that populateViews writes, so the two methods must change
   * together. An empty or non-numeric count field makes Integer.parseInt throw
   * NumberFormatException when OK is pressed.
   */
  private SubscriptionDeveloperMenuState readState(View view) {

    Switch failAuthSwitch = view.findViewById(R.id.switchFailAuth);
    Switch failSubmissionSwitch = view.findViewById(R.id.switchFailSubmission);
    Switch failRestoreSwitch = view.findViewById(R.id.switchFailRestore);
    Switch failConsumeSwitch = view.findViewById(R.id.switchFailConsume);

    EditText failAuthTimesInput = view.findViewById(R.id.timesFailAuth);
    EditText failSubmitTimesInput = view.findViewById(R.id.timesFailSubmit);
    EditText failRestoreTimesInput = view.findViewById(R.id.timesFailRestore);
    EditText failConsumeTimesInput = view.findViewById(R.id.timesFailConsume);

    SubscriptionDeveloperMenuState state = new SubscriptionDeveloperMenuState();

    state.setFailAuth(failAuthSwitch.isChecked());
    state.setFailSubmission(failSubmissionSwitch.isChecked());
    state.setFailRestore(failRestoreSwitch.isChecked());
    state.setFailConsume(failConsumeSwitch.isChecked());
    state.setFailAuthTimes(Integer.parseInt(failAuthTimesInput.getText().toString()));
    state.setFailSubmitTimes(Integer.parseInt(failSubmitTimesInput.getText().toString()));
    state.setFailRestoreTimes(Integer.parseInt(failRestoreTimesInput.getText().toString()));
    state.setFailConsumeTimes(Integer.parseInt(failConsumeTimesInput.getText().toString()));

    return state;
  }

  public static SubscriptionDeveloperMenuDialog newInstance(SubscriptionDeveloperMenuState state) {

    SubscriptionDeveloperMenuDialog fragment = new SubscriptionDeveloperMenuDialog();

    // With a null state the fragment gets no arguments, and onCreateDialog then leaves the
    // layout's default values.
    if (state != null) {
      Bundle args = new Bundle();
      args.putParcelable("SCREEN_STATE", state);
      fragment.setArguments(args);
    }

    return fragment;
  }

  @SuppressLint("SetTextI18n")
  private void populateViews(final View view, final SubscriptionDeveloperMenuState state) {

    Switch failAuthSwitch = view.findViewById(R.id.switchFailAuth);
    Switch failSubmissionSwitch = view.findViewById(R.id.switchFailSubmission);
    Switch failRestoreSwitch = view.findViewById(R.id.switchFailRestore);
    Switch failConsumeSwitch = view.findViewById(R.id.switchFailConsume);

    EditText failAuthTimesInput = view.findViewById(R.id.timesFailAuth);
    EditText failSubmitTimesInput = view.findViewById(R.id.timesFailSubmit);
    EditText failRestoreTimesInput = view.findViewById(R.id.timesFailRestore);
    EditText failConsumeTimesInput = view.findViewById(R.id.timesFailConsume);

    // Without a state nothing is written, so the switches and fields show whatever the layout
    // defines.
    if (state != null) {

      failAuthSwitch.setChecked(state.getFailAuth());
      failSubmissionSwitch.setChecked(state.getFailSubmission());
      failRestoreSwitch.setChecked(state.getFailRestore());
      failConsumeSwitch.setChecked(state.getFailConsume());
      failAuthTimesInput.setText(Integer.toString(state.getFailAuthTimes()));
      failSubmitTimesInput.setText(Integer.toString(state.getFailSubmitTimes()));
      failRestoreTimesInput.setText(Integer.toString(state.getFailRestoreTimes()));
      failConsumeTimesInput.setText(Integer.toString(state.getFailConsumeTimes()));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Checked on attach, so a host of the wrong type fails at once rather than when OK is pressed.
    if (!(context instanceof DeveloperMenuInteractor)) {
      throw new IllegalArgumentException(
          "Parent activity must implement OnDeveloperMenuInteractor interface");
    }
    listener = (DeveloperMenuInteractor) context;
  }

  @Override
  @SuppressLint("InflateParams")
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // Inflated with no parent because the AlertDialog hosts the view, which is why the
    // InflateParams lint warning is suppressed.
    View contentView =
        getActivity().getLayoutInflater().inflate(R.layout.dialog_subscription_dev_menu, null, false);
    // The OK handler reads the views only when clicked, so it sends the values the user edited. It
    // relies on listener, which is non-null while the fragment is attached.
    AlertDialog alertDialog =
        new AlertDialog.Builder(getContext())
            .setView(contentView)
            .setTitle("Developer console")
            .setPositiveButton(
                android.R.string.ok, (dialog, which) -> listener.apply(readState(contentView)))
            .create();

    // Reads the state back under the same SCREEN_STATE key that newInstance used.
    SubscriptionDeveloperMenuState state =
        getArguments() != null ? getArguments().getParcelable("SCREEN_STATE") : null;

    populateViews(contentView, state);

    return alertDialog;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public interface DeveloperMenuInteractor {
    void apply(SubscriptionDeveloperMenuState state);
  }
}
