/*
 * Base dialog fragment that builds one of two alert dialogs from its arguments: an update prompt
 * showing version, description and size, or a download prompt. onCreate must run first, because it
 * stores the arguments and update info that onCreateDialog reads. Both positive buttons call the
 * subclass's confirmUpdate with the stored update info, and both negative buttons only dismiss.
 */
package com.evterel.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.Formatter;

import com.evterel.download.UpdateInfo;
import com.evterel.shop.R;

public abstract class UpdateDialogFragment extends DialogFragment {
  
  UpdateInfo updateInfo;
  
  private Bundle args;
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    args = getArguments();
    // Null when the arguments have no update_info entry. The update prompt then returns no dialog
    // at all.
    updateInfo = (UpdateInfo) args.getSerializable("update_info");
    
  }

  public abstract void confirmUpdate(UpdateInfo updateInfo);
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Picks the dialog: 0 for the update prompt and 1 for the download prompt. Any other id
    // throws.
    int id = args.getInt("dialog_id");
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    
    switch (id) {
      case 0: {
        if (null == updateInfo) {
          return null;
        }
        String title = getActivity().getString(R.string.update_dialog_title)
            + updateInfo.versionName;
        builder.setTitle(title);
        // The message is the description, a newline, the size label, then the size in bytes that
        // formatFileSize turns into readable text.
        String message = updateInfo.description 
            + "\n" + getActivity().getString(R.string.update_dialog_message_size) 
            + Formatter.formatFileSize(getActivity(), updateInfo.size);
        builder.setMessage(message);
        builder.setPositiveButton(
            getActivity().getString(R.string.update_dialog_positive_button), 
            new UpdateConfirmListener(this));
        // A null listener means the button just dismisses the dialog.
        builder.setNegativeButton(
            getActivity().getString(R.string.update_dialog_negative_button), 
            null);
        break;
      }
      case 1: {
        // Uses only fixed strings, so it does not need updateInfo. Its positive button still
        // passes updateInfo on.
        builder.setTitle(R.string.download_dialog_title);
        builder.setMessage(R.string.download_dialog_message);
        
        builder.setPositiveButton(
            R.string.download_dialog_positive_button, 
            new DownloadConfirmListener(this));
        builder.setNegativeButton(
            R.string.download_dialog_negative_button, 
            null);
        break;
      }
        default:
          throw new IllegalArgumentException("NotifyDialogFragment: dialog id is illegal!!!");
    }
    

    return builder.create();
  }

}
