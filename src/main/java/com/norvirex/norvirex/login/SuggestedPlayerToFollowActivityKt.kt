/*
 * Shows a list of suggested players the user can follow or unfollow, then hands off to
 * NewsFeedActivity. onCreate calls setupViews, which reads the launching extras, wires the Next
 * button and the list's child clicks, and then calls loadPopularPlayers. That call fills the
 * shared players list and builds playerAdapter, and follow clicks go through toggleFollow.
 * toggleFollow picks the follow or unfollow call from the player's isFollow flag and flips the
 * flag only after the server succeeds. The Back key, the Next button and a failed load each clear
 * the task and open the news feed, passing newUser and cityId unchanged.
 */
package com.norvirex.norvirex.login

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.crashlytics.android.Crashlytics
import com.norvirex.android.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.ActivityInitializer
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.ApiCallManager
import com.norvirex.norvirex.api.CallbackAdapter
import com.norvirex.norvirex.api.request.PlayerIdRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger

import io.fabric.sdk.android.Fabric

class SuggestedPlayerToFollowActivityKt : BaseActivity() {
    /**
     * Read from the "new_user" extra in setupViews, where a missing extra gives true. It is only
     * passed on to the news feed.
     */
    var newUser: Boolean = false
        private set
    /**
     * Read from the "cityId" extra, where a missing extra gives 0.
     */
    var cityId: Int = 0
        private set
    /**
     * Assigned only when the player list response carries a non-null array, so toggleFollow's
     * success path needs a finished load before it runs.
     */
    lateinit var playerAdapter: PopularPlayerAdapter
    /**
     * Backing list handed to the adapter, and click positions index straight into it.
     */
    val players = ArrayList<Player>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_suggested_players_follow)

        ActivityInitializer.initialize(this)
        Fabric.with(this, Crashlytics())
        this.title = getString(R.string.title_follow_cricketer)

        val actionBar = supportActionBar
        // The !! throws if the theme gives this activity no action bar.
        actionBar!!.elevation = 0.0f

        setupViews()
    }

    /**
     * super is not called. FLAG_ACTIVITY_CLEAR_TASK with NEW_TASK drops this activity and
     * everything beneath it, so Back from the news feed cannot come back here.
     */
    public override fun onBackPressed() {
        val startNextActivity = Intent(this, NewsFeedActivity::class.java)
        startNextActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startNextActivity.putExtra("new_user", newUser)
        startNextActivity.putExtra("cityId", cityId)
        startActivity(startNextActivity)
        finish()
    }

    private fun setupViews() {
        newUser = intent.getBooleanExtra("new_user", true)
        cityId = intent.getIntExtra("cityId", 0)

        val layoutBottom = findViewById<LinearLayout>(R.id.layoutBottom)
        layoutBottom.visibility = View.VISIBLE
        val btnSkip = findViewById<Button>(R.id.btnSkip)
        // With Skip hidden, Next is the only button that leaves this screen.
        btnSkip.visibility = View.GONE

        val tvNote = findViewById<TextView>(R.id.tvNote)
        tvNote.visibility = View.VISIBLE
        tvNote.text = getText(R.string.populare_player_follow_help)

        findViewById<Button>(R.id.btnNext).setOnClickListener {

            val startNextActivity = Intent(this, NewsFeedActivity::class.java)
            startNextActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startNextActivity.putExtra("new_user", newUser)
            startNextActivity.putExtra("cityId", cityId)
            startActivity(startNextActivity)
            finish()

        }

        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val rvNewsFeed = findViewById<RecyclerView>(R.id.recycle_news)
        rvNewsFeed.layoutManager = mLayoutManager
        rvNewsFeed.isNestedScrollingEnabled = false

        // Whole-row taps do nothing, and only taps on child views inside a row are handled.
        findViewById<RecyclerView>(R.id.recycle_news).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

            }

            public override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Assumes the adapter shows players in the same order, because position is used as
                // an index into this list.
                val player = players[position]

                when {
                    // btnFollow is resolved from com.norvirex.palava.R, while imgPlayerLogo below
                    // uses this module's R.
                    view!!.id == com.norvirex.palava.R.id.btnFollow -> {
                        val app = NorviRex.getApp()

                        // Guests get a login prompt and no request is sent.
                        if (app.isGuestUser) {
                            AppUtils.showMessageDialog(this@SuggestedPlayerToFollowActivityKt, getString(R.string.please_login_msg), 3, true)
                            return
                        }

                        // Unfollowing needs confirmation and following does not. With isFollow 1
                        // the dialog opens and its positive button calls toggleFollow, which sends
                        // unFollowPlayer. With isFollow 0, toggleFollow sends followPlayer at
                        // once.
                        if (player.isFollow == 1) {
                            val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> {
                                        dialog.dismiss()
                                        toggleFollow(player, position)
                                    }
                                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                                }
                            }

                            AppUtils.showAlertDialog(this@SuggestedPlayerToFollowActivityKt, getString(R.string.following),
                                    getString(R.string.alert_msg_unfollow, player.name), getString(R.string.unfollow),
                                    getString(R.string.btn_cancel), onClickListener, true)
                        } else {
                            toggleFollow(player, position)
                        }
                    }
                    view.id == R.id.imgPlayerLogo -> AppUtils.showImage(this@SuggestedPlayerToFollowActivityKt, player.photo)
                }
            }
        })
        loadPopularPlayers()

    }

    private fun loadPopularPlayers() {
        // The dialog is dismissed at the top of the callback, so it closes on both error and
        // success.
        val progressDialog = AppUtils.showProgressDialog(this@SuggestedPlayerToFollowActivityKt, true)
        ApiCallManager.enqueue("get_popular_cricketers",
                NorviRex.apiClient.getPopularCricketers(NorviRex.getApp().userId, AppUtils.getCurrentAuthToken(this@SuggestedPlayerToFollowActivityKt)),
                object : CallbackAdapter() {
                    override fun onApiResponse(err: ErrorResponse?, res: BaseResponse?) {
                        AppUtils.dismissProgressDialog(progressDialog)
                        // A failed load skips this screen and goes straight to the news feed. The
                        // catch block repeats the same navigation if building or starting the
                        // intent throws.
                        if (err != null) {
                            try {
                                Logger.d("err " + err)
                                val startNextActivity = Intent(this@SuggestedPlayerToFollowActivityKt, NewsFeedActivity::class.java)
                                startNextActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startNextActivity.putExtra("new_user", newUser)
                                startNextActivity.putExtra("cityId", cityId)
                                startActivity(startNextActivity)
                                finish()
                            } catch (ex: Exception) {
                                ex.printStackTrace()

                                val startNextActivity = Intent(this@SuggestedPlayerToFollowActivityKt, NewsFeedActivity::class.java)
                                startNextActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startNextActivity.putExtra("new_user", newUser)
                                startNextActivity.putExtra("cityId", cityId)
                                startActivity(startNextActivity)
                                finish()
                            }

                            return
                        }
                        val jsonArray = res?.jsonArray
                        Logger.d("get_popular_cricketers" + jsonArray)
                        // The list is cleared before refilling so that a repeated load does not
                        // duplicate rows.
                        players.clear()

                        // A null array leaves players empty and attaches no adapter, so
                        // playerAdapter stays uninitialised.
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray.length()) {
                                players.add(Player(jsonArray.getJSONObject(i), true))
                            }

                            // A new adapter is built on every successful load and replaces the one
                            // on the RecyclerView.
                            playerAdapter = PopularPlayerAdapter(R.layout.raw_popular_player_to_follow, players, this@SuggestedPlayerToFollowActivityKt)
                            findViewById<RecyclerView>(R.id.recycle_news).adapter = playerAdapter
                        }
                    }
                })
    }

    private fun toggleFollow(player: Player?, position: Int) {
        // A null player is ignored without any request.
        if (player == null) {
            return
        }
        val request = PlayerIdRequest(player.pkPlayerId.toString())

        // Only isFollow 0 sends a follow, and any other value sends an unfollow.
        val call = if (player.isFollow == 0) {
            NorviRex.apiClient.followPlayer(NorviRex.getApp().userId, AppUtils.getCurrentAuthToken(this@SuggestedPlayerToFollowActivityKt), request)
        } else {
            NorviRex.apiClient.unFollowPlayer(NorviRex.getApp().userId, AppUtils.getCurrentAuthToken(this@SuggestedPlayerToFollowActivityKt), request)
        }

        ApiCallManager.enqueue("follow-player", call, object : CallbackAdapter() {
            override fun onApiResponse(err: ErrorResponse?, res: BaseResponse?) {
                // On error the flag and the row stay as they were, and the failure is only logged.
                if (err != null) {
                    Logger.d("err " + err)
                    return
                }
                // The !! throws if neither err nor res is set, and the cast throws if data is not
                // a JsonObject.
                val jsonObject = res!!.data as JsonObject

                if (jsonObject != null) {
                    Logger.d("jsonObject " + jsonObject.toString())

                    // The flag flips locally only after the server accepts the change, so 0
                    // becomes 1 after a follow and 1 becomes 0 after an unfollow. The row at the
                    // same position is then updated and redrawn.
                    player.isFollow = if (player.isFollow == 1) 0 else 1
                    playerAdapter.update(position, player)
                    playerAdapter.notifyItemChanged(position)

                    // The confirmation message appears only after a follow, never after an
                    // unfollow.
                    if (player.isFollow == 1)
                        AppUtils.showMessageDialog(this@SuggestedPlayerToFollowActivityKt, getString(R.string.follow_player_msg), 2, true)
                }

            }
        })
    }
}
