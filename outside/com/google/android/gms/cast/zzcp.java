/*
 * Asks the cast receiver to move one media-queue item to a new position in the queue. The
 * constructor stores the player, item id, target index and custom data, and zzb later checks them
 * against the player's current queue before sending anything. Bad input ends the request with a
 * failed result instead of a send.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.Locale;

import org.json.JSONObject;

final class zzcp extends RemoteMediaPlayer.zzb {
    // Custom data sent along with the request
    private final JSONObject zzis;
    // Id of the queue item to move
    private final int zzje;
    // Index the item is moved to
    private final int zzjf;
    // Player the request is made for
    private final RemoteMediaPlayer zzih;

    public zzcp(RemoteMediaPlayer remoteMediaPlayer, GoogleApiClient googleApiClient, int itemId, int newIndex, JSONObject customData) {
        // zzb is an inner class of RemoteMediaPlayer, so its constructor needs the enclosing
        // player as a qualified super call.
        remoteMediaPlayer.super(googleApiClient);
        this.zzih = remoteMediaPlayer;
        this.zzje = itemId;
        this.zzjf = newIndex;
        this.zzis = customData;
    }

    @Override
    public final void zzb(com.google.android.gms.cast.internal.zzn client) {
        // A result of -1 fails the request with status 0, as does a target equal to the current
        // index.
        int currentIndex = RemoteMediaPlayer.zza(this.zzih, this.zzje);
        if (currentIndex == -1) {
            setResult(createFailedResult(new Status(0)));
        } else if (this.zzjf < 0) {
            setResult(createFailedResult(new Status(2001, String.format(Locale.ROOT, "Invalid request: Invalid newIndex %d.", new Object[]{Integer.valueOf(this.zzjf)}))));
        } else if (currentIndex == this.zzjf) {
            setResult(createFailedResult(new Status(0)));
        } else {
            int i;
            // The item id is looked up one slot further when moving forward: moving index 2 to 5
            // reads the item at 6, while moving 3 to 1 reads the item at 1.
            if (this.zzjf > currentIndex) {
                i = this.zzjf + 1;
            } else {
                i = this.zzjf;
            }
            MediaQueueItem queueItem = this.zzih.getMediaStatus().getQueueItem(i);
            // When no item exists at that index, 0 is passed on in its place.
            i = queueItem != null ? queueItem.getItemId() : 0;
            RemoteMediaPlayer.zzf(this.zzih).zza(this.zzjq, new int[]{this.zzje}, i, this.zzis);
        }
    }
}
