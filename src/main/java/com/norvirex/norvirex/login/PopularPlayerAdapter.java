/*
 * Binds players to the rows of a follow list. Each row shows the name, a Follow or Following label
 * taken from the player's isFollow flag, and the photo. The follow button and the photo are
 * registered as child clicks, so the screen that owns the list decides what a tap does.
 */
package com.norvirex.norvirex.login;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.util.AppUtils;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.List;

/**
 * Players to follow; the follow button and the photo report child clicks.
 */
public class PopularPlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {

    private final Context context;

    public PopularPlayerAdapter(int layoutResId, List<Player> players, Context context) {
        super(layoutResId, players);
        this.context = context;
    }

    /**
     * Replaces the player at position in the backing list without notifying the list, so the
     * caller must refresh that row itself before a changed follow state shows.
     */
    public void update(int position, Player player) {
        getData().set(position, player);
    }

    @Override
    protected void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.name)
                .setText(com.norvirex.palava.R.id.btnFollow, context.getString(player.isFollow == 1 ? R.string.following : R.string.follow))
                .addOnClickListener(com.norvirex.palava.R.id.btnFollow)
                .addOnClickListener(R.id.imgPlayerLogo);
        ImageView photo = helper.getView(R.id.imgPlayerLogo);
        AppUtils.loadImageFromUrl(context, player.photo, photo, true, true, -1, true, null, "s", "player_photo/");
    }
}
