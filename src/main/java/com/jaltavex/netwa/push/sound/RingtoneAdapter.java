/*
 * Lists notification sounds for the user to pick from. Two fixed entries (the device default and
 * vibration only) come first, then the bundled sound unless the loader already returned it, then
 * the loaded sounds. refresh loads on an io thread, diffs the result against the current list,
 * applies it on the main thread and then highlights the row that matches selectedUri. Tapping a
 * row previews it through one shared MediaPlayer, or vibrates for the silence entry, and makes it
 * the selected row. context, ringtoneLoader, the RecyclerView and selectedUri must all be set
 * before a load finishes.
 */
package com.jaltavex.netwa.push.sound;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.jaltavex.netwa.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter{

    /**
     * Package-private so a same-package subclass can set it.
     */
    Context context;

    RingtoneLoader ringtoneLoader;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * NO_POSITION means nothing is chosen yet. Rows still highlight position 0 then, but
     * getSelectedRingtone returns null.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * Must be set before a load completes, because selectCurrent compares against it. "UNKNOWN"
     * means no sound has been saved.
     */
    private String selectedUri;
    private List<NotificationRingtone> ringtones = new ArrayList<>();

    /**
     * One player serves every tap and is reset before each preview. After stopPreview it is null.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Vibrates once for 500 ms, using VibrationEffect on O and later and the older long-based
     * overload before that.
     */
    private void vibrate(Context context){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(500);
        }
    }

    /**
     * Example: the loader returns [A, B] without the bundled title, giving [Default, Vibration,
     * bundled resource, A, B]. If the loader returned the installed copy, it keeps its loaded
     * position and no resource entry is added.
     */
    private List<NotificationRingtone> withDefaults(List<NotificationRingtone> ringtones){
        List<NotificationRingtone> result = new ArrayList<>(defaultRingtones());

        boolean chechSkip = false;
        for (NotificationRingtone ringtone : ringtones){
            if (ringtone.getTitle().equals("\u200bChech")) chechSkip = true;
        }
        // Points at the raw resource inside the app package, so it plays even when no copy was
        // installed.
        if (!chechSkip) result.add(new NotificationRingtone("\u200bChech", Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/chech")));

        result.addAll(ringtones);

        return result;
    }

    private void stopVibration(Context context){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator == null) return;
        vibrator.cancel();
    }

    /**
     * bindItem compares a row's URI with this as a string to decide whether to vibrate instead of
     * play.
     */
    private Uri silenceUri(Context context){
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/silence");
    }

    private List<NotificationRingtone> defaultRingtones(){
        List<NotificationRingtone> ringtones = new ArrayList<>();
        // The default notification URI follows whatever tone the user has chosen in system
        // settings.
        ringtones.add(new NotificationRingtone(context.getString(R.string.string_default_value), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
        ringtones.add(new NotificationRingtone(context.getString(R.string.notification_vibration), silenceUri(context)));

        return ringtones;
    }

    /**
     * When several rows share the URI, the last match wins. With no match, the current selection
     * stays unchanged.
     */
    private void selectCurrent(){
        if (selectedUri.equals("UNKNOWN")) return;

        int foundAt = RecyclerView.NO_POSITION;
        for (int i=0; i<ringtones.size(); i++){
            if (ringtones.get(i).getUri().toString().equals(selectedUri)){
                foundAt = i;
            }
        }

        if (foundAt != RecyclerView.NO_POSITION){
            selectedPosition = foundAt;
            // A full rebind lets every row recompute its highlight, and the scroll brings the
            // chosen row into view.
            notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(foundAt);
        }
    }

    /**
     * There is only one view type, so viewType is ignored.
     */
    public SoundViewHolder createItemHolder(ViewGroup parent, int viewType){
        return new SoundItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_sound_recycler_item, parent, false));
    }

    /**
     * The merge and the diff happen before the result reaches applyDiff. applyDiff is observed on
     * the main thread because it touches the adapter and the views. A failed load only hides the
     * progress bar.
     */
    protected void loadRingtones(){
        ringtoneLoader.getRingtones()
                .map(this::withDefaults)
                .map(this::computeDiff)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyDiff, error -> hideProgress());
    }

    /**
     * Runs on the main thread, after the diff has been computed on an io thread.
     */
    protected void applyDiff(DiffResultHolder diffResult){
        hideProgress();
        // The list is replaced before the updates are dispatched, so getItemCount already returns
        // the new size when the RecyclerView reacts.
        this.ringtones = diffResult.getList();
        diffResult.getResult().dispatchUpdatesTo(this);
        selectCurrent();
    }

    protected DiffResultHolder computeDiff(List<NotificationRingtone> ringtones){
        // detectMoves is false, so a moved sound shows up as a removal plus an insertion.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new RingtoneDiffCallback(this.ringtones, ringtones), false);
        return new DiffResultHolder(result, ringtones);
    }

    /**
     * The progress bar stays visible until applyDiff or the load's error handler hides it.
     */
    protected void refresh(){
        showProgress();
        loadRingtones();
    }

    /**
     * Called when the list is closed, so the player is released here and not used again.
     */
    public void stopPreview(Context context){
        // After stop, reset and release, the null marks the player as released, so a second call
        // skips this block.
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        stopVibration(context);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void bindItem(SoundViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof SoundItemHolder) {
            NotificationRingtone ringtone = ringtones.get(position);
            ((SoundItemHolder) holder).bindTitle(ringtone.getTitle());

            // Example: with no selection, row 0 is highlighted; with selectedPosition 3, row 3 is.
            int selectedOffset = selectedPosition!=RecyclerView.NO_POSITION ? selectedPosition : 0;
            holder.itemView.setSelected(selectedOffset==position);

            // The position is captured when the row is bound; notifyDataSetChanged rebinds every
            // row, which refreshes these listeners.
            holder.itemView.setOnClickListener(click -> {
                try {
                    // reset returns the player to its idle state from whatever state the previous
                    // preview left it in.
                    player.reset();

                    if (!ringtone.getUri().toString().equals(silenceUri(holder.itemView.getContext()).toString())) {
                        player.setDataSource(holder.itemView.getContext(), ringtone.getUri());
                        player.setLooping(false);
                        // prepare is synchronous, so playback starts only after the source is
                        // ready.
                        player.prepare();
                        player.start();

                    } else {
                        vibrate(holder.itemView.getContext());
                    }

                } catch (IOException e) {
                    // A source that can't be opened is only logged, and the row below is still
                    // selected.
                    e.printStackTrace();
                }

                selectedPosition = position;
                notifyDataSetChanged();
            });
        }
    }

    protected void showProgress(){
        if (progressBar!=null) progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress(){
        if (progressBar!=null) progressBar.setVisibility(View.GONE);
    }

    public void setSelectedUri(String selectedUri) {
        this.selectedUri = selectedUri;
    }

    /**
     * Returns null until a row is tapped or selectCurrent finds a match, even though row 0 is
     * shown highlighted.
     */
    public NotificationRingtone getSelectedRingtone() {
        if (selectedPosition!=RecyclerView.NO_POSITION){
            return ringtones.get(selectedPosition);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return ringtones.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        bindItem((SoundViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * areItemsTheSame uses equals, which NotificationRingtone does not override, so the default
     * entries rebuilt on every load never match the old ones and are always redrawn.
     */
    private static class RingtoneDiffCallback extends DiffUtil.Callback {

        private List<NotificationRingtone> oldList;
        private List<NotificationRingtone> newList;

        public RingtoneDiffCallback(List<NotificationRingtone> oldList, List<NotificationRingtone> newList){
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        /**
         * Compares titles and URI strings, which only matters for pairs that are already the same
         * object.
         */
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldList.get(oldItemPosition).getTitle().equals(newList.get(newItemPosition).getTitle())
                    && oldList.get(oldItemPosition).getUri().toString().equals(newList.get(newItemPosition).getUri().toString());
        }
    }

    /**
     * Carries the diff and the list it was computed for from the io thread to applyDiff, so the
     * adapter installs exactly the list the diff describes.
     */
    private static class DiffResultHolder {

        private DiffUtil.DiffResult result;
        private List<NotificationRingtone> list;

        public DiffResultHolder(DiffUtil.DiffResult result, List<NotificationRingtone> list){
            this.result = result;
            this.list = list;
        }

        public DiffUtil.DiffResult getResult() {
            return result;
        }

        public List<NotificationRingtone> getList() {
            return list;
        }
    }
}
