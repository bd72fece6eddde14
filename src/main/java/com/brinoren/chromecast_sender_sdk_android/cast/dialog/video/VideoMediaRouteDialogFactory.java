/*
 * Builds the two dialogs of the cast button from a ChromeCastManager. The chooser snapshots the
 * available devices, shows their friendly names and hands the tapped device to onDeviceSelected.
 * The controller's title names the connected device, its message is the loaded media's title, and
 * its positive button disconnects. Both dialogs are returned unshown, and the caller decides when
 * to display them.
 */
package com.brinoren.chromecast_sender_sdk_android.cast.dialog.video;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.brinoren.chromecast_sender_sdk_android.ChromeCastManager;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.NoConnectionException;
import com.brinoren.chromecast_sender_sdk_android.cast.exceptions.TransientNetworkDisconnectionException;
import com.brinoren.sfs.tenant.R;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import java.util.List;

/**
 * The dialogs of the cast button: the chooser lists the cast devices on the network and connects
 * to the one tapped; the controller shows the connected device and what it plays, and disconnects.
 */
public class VideoMediaRouteDialogFactory {

    public Dialog onCreateChooserDialog(Context context, final ChromeCastManager castManager) {
        // The list is read once and captured by the click listener, and names is filled in the
        // same order, so the tapped row index which picks the matching device even if the
        // manager's list changes while the dialog is open. An empty list gives a dialog with only
        // the title and Cancel.
        final List<CastDevice> devices = castManager.getAvailableDevices();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getFriendlyName();
        }
        // A null listener on Cancel simply dismisses the dialog.
        return new AlertDialog.Builder(context)
                .setTitle(R.string.cast_select_device)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        castManager.onDeviceSelected(devices.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public Dialog onCreateControllerDialog(Context context, final ChromeCastManager castManager) {
        // title stays null when no media is loaded, when the media has no metadata, or when the
        // manager throws, and the dialog is then built with a null message.
        String title = null;
        try {
            MediaInfo media = castManager.getRemoteMediaInformation();
            MediaMetadata metadata = media != null ? media.getMetadata() : null;
            title = metadata != null ? metadata.getString(MediaMetadata.KEY_TITLE) : null;
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            // nothing is playing on a device that is not reachable
        }
        return new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.chrome_cast_casting, castManager.getDeviceName()))
                .setMessage(title)
                .setPositiveButton(R.string.cast_disconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        castManager.disconnect();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
