/*
 * Shows an upcoming match. It fetches the match by the id passed in the launching intent, then
 * fills the layout with the teams, tournament and round, format, start time, venue and officials.
 * It also handles share, chat, delete, tournament and round-mapping actions from the options menu.
 * Data flows from the loadMatchInfo network callback into bindMatchInfo, which sets the fields
 * (team names and ids, tournament ids, match type, player flag) that the menu, share link,
 * insights button and team screens read later. Permission flags change the menu only after
 * invalidateOptionsMenu rebuilds it. Pending calls are cancelled by tag in onStop and onDestroy.
 */
package com.norvirex.norvirex.scorecard

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.AppUtils
import com.norvirex.norvirex.AnalyticsHelper
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.ApiCallManager
import com.norvirex.norvirex.api.CallbackAdapter
import com.norvirex.norvirex.api.request.CheckUserTokenRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.ServicesProfileActivity
import com.norvirex.norvirex.insights.AlertBottomSheetFragment
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import com.norvirex.norvirex.login.SignUpActivity
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.tournament.MapRoundsGroupsActivityKt
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_match_info.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class UpcomingMatchInfoActivityKt : BaseActivity() {

    /**
     * Starts at -1, is set from the "matchId" intent extra in onCreate, and is then overwritten by
     * the server's match_id in bindMatchInfo.
     */
    private var matchId = -1
    /**
     * True only when the payload's has_player equals 1. The insights button refuses to continue
     * while this is false.
     */
    private var hasPlayers = false
    /**
     * Stays -1 until the match loads. After that, optInt gives 0 when tournament_id is absent, so
     * 0 means the match has no tournament.
     */
    private var tournamentId = -1
    /**
     * Copied from the payload's "type". A value of 3 hides the share menu item.
     */
    private var matchType = -1
    /**
     * The team names feed the screen title, the share link and the extras sent to the team players
     * screen.
     */
    private var teamAName = ""
    private var teamBName = ""
    private var teamAId = 0
    private var teamBId = 0
    /**
     * Rebuilt from scratch each time the share item is tapped, so it always reflects the latest
     * team names and ids.
     */
    private var shareUrl = ""
    private var tournamentRoundId = 0
    /**
     * Both permission flags begin false and only become true in the checkCanUpdateMatch and
     * checkCanDelete callbacks. onCreateOptionsMenu reads them.
     */
    private var canAddRounds = false
    private var canDelete = false
    /**
     * Matched in onActivityResult to recognise the return from the round-mapping screen.
     */
    private val addRoundsRequestCode = 3

    /**
     * Kept as a field so the asynchronous match-info callback can dismiss the same dialog it
     * opened.
     */
    private var progressDialog: Dialog? = null
    /**
     * Shared with MatchOfficialsAdapter. bindMatchInfo appends to it, and loadMatchOfficials
     * clears it before refilling it.
     */
    private val matchOfficials = ArrayList<MatchOfficials>()

    /**
     * Sets up the views, hides the content behind the error panel, reads the match id and starts
     * the match-info request. The screen shows real data only after that request succeeds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_match_info)

        // Pull-to-refresh is disabled; the colour scheme is set but has no visible effect while
        // the layout is disabled.
        swipeLayout.isEnabled = false
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        actionBar.elevation = 0f
        title = "Team A vs Team B"
        swipeLayout!!.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark, R.color.blue)
        // All three lists sit inside a nested scroll view. Turning off their own nested scrolling
        // lets the outer view scroll the whole page as one.
        rvMatchOfficials.layoutManager = LinearLayoutManager(this)
        rvMatchOfficials.isNestedScrollingEnabled = false

        rvCloseOfPlay.layoutManager = LinearLayoutManager(this)
        rvCloseOfPlay.isNestedScrollingEnabled = false

        rvMatchNotes.layoutManager = LinearLayoutManager(this)
        rvMatchNotes.isNestedScrollingEnabled = false
        // Position 0 stands for team A and 1 for team B. The value is passed on as the "position"
        // extra.
        rltTeamA.setOnClickListener {
            openTeamPlayers(0)
        }
        rltTeamB.setOnClickListener {
            openTeamPlayers(1)
        }
        // Shows the error panel with an empty message so no unbound content is visible.
        // bindMatchInfo swaps back to the content with showErrorState(false, "").
        showErrorState(true, "")
        // If the extra is missing, -1 is kept and the request below is still sent with that id.
        matchId = intent.getIntExtra("matchId", -1)

        loadMatchInfo()
        layMatchNotes.visibility = View.GONE
        layCloseOfPlay.visibility = View.GONE
        setupViewInsights()

        NorviRex.getApp().setGoFriendEnable(matchId, false, -1)
        if ("1".equals("1", true)) {
            lnrBtm.visibility = View.GONE
        } else {
            lnrBtm.visibility = View.VISIBLE
        }
    }

    /**
     * Checks run in a fixed order: guest, network, players, then pro status. For example, a
     * signed-in pro user on a valid device, with players listed, reaches checkBuyInsights. A
     * non-pro user is sent to GoProActivityKt instead.
     */
    private fun setupViewInsights() {
        btnViewInsights.setOnClickListener {
            // The analytics call is wrapped so that a logging failure cannot stop the navigation
            // that follows.
            try {
                AnalyticsHelper.getInstance(this@UpcomingMatchInfoActivityKt).logEvent("From_Upcoming_Match_To_Match_Insights")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (NorviRex.getApp().isGuestUser) {
                AppUtils.showMessageDialog(this, getString(R.string.please_login_msg), 3, false)
            } else if (!AppUtils.isNetworkAvailable(this@UpcomingMatchInfoActivityKt)) {
                AppUtils.showMessageDialog(this@UpcomingMatchInfoActivityKt, getString(R.string.alert_no_internet_found), 3, false)
            } else if (!hasPlayers()) {
                AppUtils.showMessageDialog(this@UpcomingMatchInfoActivityKt, getString(R.string.error_empty_teams), 3, false)
            } else {
                val norvirex = NorviRex.getApp()
                // A non-guest user is assumed to have a user object; if it is null, the !! throws.
                val user = norvirex.user!!
                if (user.isPro == 1) {
                    // A pro user whose device is not marked valid (isValidDevice not 1) gets the
                    // alert bottom sheet instead of insights.
                    if (user.isValidDevice == 1) {
                        checkBuyInsights("UPCOMING_MATCH_INSIGHTS")
                    } else {
                        val fm = supportFragmentManager
                        val alertFragment = AlertBottomSheetFragment.newInstance()
                        alertFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                        alertFragment.isCancelable = true
                        alertFragment.show(fm, "fragment_alert")
                    }
                } else {
                    val intent = Intent(this@UpcomingMatchInfoActivityKt, GoProActivityKt::class.java)
                    intent.putExtra("pro_from_tag", "MATCH_INSIGHTS_PRO")
                    intent.putExtra("isCallFrom", "match")
                    startActivity(intent)

                    AppUtils.setupOpenActivityAnimation(this, true)
                }
            }
        }
    }

    /**
     * Any error response sends the user to the pro upsell screen. A success opens the insights
     * screen for this match and finishes this activity, so back does not return here.
     */
    private fun checkBuyInsights(insightsType: String) {
        val call = NorviRex.apiClient.checkUserBuyInsights(AppUtils.getCurrentAuthToken(this), NorviRex.getApp().userId, matchId)
        ApiCallManager.enqueue("check_user_buy_match_insight", call, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {

                    Logger.d("err " + error)
                    val intent = Intent(this@UpcomingMatchInfoActivityKt, GoProActivityKt::class.java)
                    intent.putExtra("pro_from_tag", "MATCH_INSIGHTS_PRO")
                    intent.putExtra("isCallFrom", "match")
                    startActivity(intent)
                    return
                }
                try {
                    // If there is no error and also no result, the !! throws. The catch swallows
                    // it, and no screen opens.
                    Logger.d("check_user_buy_match_insight " + result!!.data.toString())
                    val intent = Intent(this@UpcomingMatchInfoActivityKt, UpcomingMatchInsightsActivityKt::class.java)
                    intent.putExtra("match_id", getMatchId())
                    startActivity(intent)
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Public accessor used by the callbacks to read the current match id.
     */
    fun getMatchId(): Int {
        return matchId
    }

    /**
     * Runs when the menu is first created and again after every invalidateOptionsMenu. Item
     * visibility therefore follows the latest matchType, tournamentId and permission flags.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_upcoming, menu)

        val itemTournament = menu.findItem(R.id.action_tournament)
        val deleteMenu = menu.findItem(R.id.action_delete)
        val actionAddRounds = menu.findItem(R.id.action_add_rounds)
        val menuShare = menu.findItem(R.id.action_share)

        // Share is hidden only for match type 3; every other type shows it.
        if (matchType == 3)
            menuShare.isVisible = false
        else
            menuShare.isVisible = true


        if ("1".equals("0", true)) {
            if (tournamentId == 0) {
                itemTournament!!.isVisible = false
            } else {
                itemTournament!!.isVisible = true
            }
            deleteMenu.isVisible = canDelete
            if (tournamentId > 0) {
                actionAddRounds.isVisible = canAddRounds
            } else {
                actionAddRounds.isVisible = false
            }
        } else {
            itemTournament!!.isVisible = false
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Handle item selection
        when (item!!.itemId) {
            R.id.action_share -> {
                // The link path joins team A name, team B name, team A id, team B id and match id
                // with slashes. Other characters in the names are not encoded.
                shareUrl = "https://matchshare.example/upcoming-match/" + teamAName + "/" + teamBName + "/" + teamAId + "/" + teamBId + "/" + matchId
                // Spaces become hyphens, so a team named "Red Lions" appears as "Red-Lions" in the
                // link.
                shareUrl = shareUrl.replace(" ", "-")
                // These bundle keys are the arguments ShareBottomSheetFragment reads. The share
                // text combines the "A vs B" label with the link built above.
                val bottomSheetFragment = ShareBottomSheetFragment.newInstance(null)
                val bundle = Bundle()
                bundle.putString("extra_share_type", "text/plain")
                bundle.putString("dialog_title", "Share via")
                bundle.putString("extra_share_text", getString(R.string.share_upcoming_match, teamAName + " vs " + teamBName, shareUrl))
                bundle.putBoolean("extra_is_share", true)
                bundle.putString("extra_share_content_type", "White Lable share")
                bundle.putString("extra_share_content_name", getString(R.string.app_name))
                bottomSheetFragment.arguments = bundle
                bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
            }
            R.id.action_chat -> {
                openChat()
            }
            R.id.action_delete -> {
                // The match is deleted only on the positive button; the negative button just
                // closes the dialog.
                val alertListListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            dialog.dismiss()
                            deleteMatch()
                        }
                        DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                    }
                }
                AppUtils.showAlertDialog(this, getString(R.string.mnu_title_delete_match), getString(R.string.alert_msg_confirmed_delete_live_match), getString(R.string.yes), getString(R.string.no), alertListListener, true)
            }
            R.id.action_tournament -> {
                val intent = Intent(this@UpcomingMatchInfoActivityKt, TournamentMatchesActivity::class.java)
                intent.putExtra("match_id", matchId)
                intent.putExtra("tournamentId", tournamentId)
                startActivity(intent)
                AppUtils.setupOpenActivityAnimation(this, true)
            }

            // The Up button behaves like onBackPressed: it sets RESULT_OK and finishes, and first
            // opens SplashActivity when AppUtils.isBranchLink is true.
            android.R.id.home -> {
                NorviRex.getApp().heroesStoreOpenActivity()
                if (AppUtils.isBranchLink(this))
                    startActivity(Intent(this, SplashActivity::class.java))
                setResult(Activity.RESULT_OK)
                AppUtils.finishActivity(this)
            }

            // Started for a result so onActivityResult can finish this screen when the
            // round-mapping screen asks it to.
            R.id.action_add_rounds -> {
                val intent = Intent(this@UpcomingMatchInfoActivityKt, MapRoundsGroupsActivityKt::class.java)
                intent.putExtra("tournament_id", tournamentId)
                intent.putExtra("matchId", matchId)
                intent.putExtra("tournament_round_id", tournamentRoundId)
                startActivityForResult(intent, addRoundsRequestCode)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Does not call super. It always reports RESULT_OK to the caller and finishes through
     * AppUtils.finishActivity, after launching SplashActivity when the screen came from a branch
     * link.
     */
    override fun onBackPressed() {
        NorviRex.getApp().heroesStoreOpenActivity()
        if (AppUtils.isBranchLink(this))
            startActivity(Intent(this, SplashActivity::class.java))
        setResult(Activity.RESULT_OK)
        AppUtils.finishActivity(this)
    }

    /**
     * The dialog is dismissed before the response is checked, so it closes on both success and
     * failure. A server error is shown as a message. A success shows the server's "message" and
     * replaces the whole task with NewsFeedActivity.
     */
    private fun deleteMatch() {
        val dialog = AppUtils.showProgressDialog(this, true)

        // The match id goes into the request as a string, with the tournament id alongside it.
        val request = CheckUserTokenRequest("" + matchId, tournamentId)

        val queryCall = NorviRex.apiClient.deleteMatch(AppUtils.getCurrentAuthToken(this), NorviRex.getApp().userId, request)
        ApiCallManager.enqueue("delete_match", queryCall, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)
                if (error != null) {

                    Logger.d("err " + error)
                    AppUtils.showMessageDialog(this@UpcomingMatchInfoActivityKt, error.message, 1, false)
                    return
                }
                try {

                    val json = JSONObject(result!!.data.toString())
                    Logger.d("deleteMatch " + json)

                    AppUtils.showMessageDialog(this@UpcomingMatchInfoActivityKt, json.optString("message"), 2, false)
                    val intent = Intent(this@UpcomingMatchInfoActivityKt, NewsFeedActivity::class.java)
                    // Clearing the task removes this screen for the deleted match from the back
                    // stack.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    AppUtils.setupOpenActivityAnimation(this@UpcomingMatchInfoActivityKt, true)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Guests are sent to SignUpActivity instead of chat.
     */
    fun openChat() {
        if (!NorviRex.getApp().isGuestUser) {
            var intent = Intent(this, MatchChatActivity::class.java)
            intent.putExtra("match_id", matchId)
            // The past-match flag comes from the "showHeroes" extra of the intent that opened this
            // screen, defaulting to false.
            intent.putExtra("extra_is_past_match", this.intent.getBooleanExtra("showHeroes", false))
            intent.putExtra("extra_match_summary", "")
            intent.putExtra("json_data", "")
            startActivity(intent)
            AppUtils.setupChatActivityAnimation(this, true)
        } else {
            startActivity(Intent(this, SignUpActivity::class.java))
        }
    }

    /**
     * With true, the content is hidden and the error panel shows the message with the progress bar
     * gone. With false, only the content and panel visibility swap; progressBar and txt_error are
     * left as they were.
     */
    private fun showErrorState(showErrorLayout: Boolean, errorMsg: String) {
        if (showErrorLayout) {
            nestedScrollView.visibility = View.GONE
            rel_error.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            txt_error.visibility = View.VISIBLE
            txt_error.text = errorMsg
        } else {
            nestedScrollView.visibility = View.VISIBLE
            rel_error.visibility = View.GONE
        }
    }

    /**
     * Passes the match id, both team names and which team to show (0 or 1) to
     * MatchTeamPlayerActivity.
     */
    private fun openTeamPlayers(position: Int) {
        val intent = Intent(this@UpcomingMatchInfoActivityKt, MatchTeamPlayerActivity::class.java)
        intent.putExtra("match_id", matchId)
        intent.putExtra("team_A", teamAName)
        intent.putExtra("team_B", teamBName)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    /**
     * On error, the error panel shows the server message and the dialog is dismissed. On success,
     * the match is bound, the dialog is dismissed and the menu is rebuilt so item visibility
     * reflects the loaded fields.
     */
    private fun loadMatchInfo() {
        progressDialog = AppUtils.showProgressDialog(this, true)
        val queryCall = NorviRex.apiClient.getUpcomingMatchInfo(AppUtils.getCurrentAuthToken(this), NorviRex.getApp().userId, matchId)
        ApiCallManager.enqueue("getUpcomingMatchInfo", queryCall, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {

                if (error != null) {

                    Logger.d("err " + error)
                    showErrorState(true, error.message)
                    AppUtils.dismissProgressDialog(getProgressDialog())
                    return
                }

                // The payload is expected to be a Gson object; any other shape makes this cast
                // throw.
                val json: JsonObject = result!!.data as JsonObject
                Logger.d("getUpcomingMatchInfo " + json)
                try {
                    // The Gson tree is turned into an org.json object via its string form so
                    // bindMatchInfo can use the opt* accessors, which return defaults for missing
                    // keys.
                    val scoreObj = JSONObject(json.toString())
                    bindMatchInfo(scoreObj)
                } catch (e: JSONException) {
                    e.printStackTrace()

                }

                // Dismissed after binding, so the dialog covers the whole load-and-bind step. A
                // JSONException still reaches this line.
                AppUtils.dismissProgressDialog(getProgressDialog())
                if (NorviRex.getApp().user != null && "1".equals("0", true)) {
                    checkCanUpdateMatch(tournamentId)
                    checkCanDelete()
                }
                // Rebuilding the menu applies the matchType and tournamentId that binding just
                // set.
                invalidateOptionsMenu()
            }
        })
    }

    /**
     * Any error sets canAddRounds to false. Any non-error response sets it to true without reading
     * the payload, then rebuilds the menu.
     */
    fun checkCanUpdateMatch(tournamentId: Int) {
        val call = NorviRex.apiClient.checkUserCanUpdateMatch(AppUtils.getCurrentAuthToken(this), NorviRex.getApp().userId, tournamentId, matchId)
        ApiCallManager.enqueue("check-scorer-can-map-match-to-tournament-group-or-round", call, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {

                    Logger.d("err " + error)
                    setCanAddRounds(false)
                    return
                }
                try {
                    Logger.d("check-scorer-can-map-match-to-tournament-group-or-round " + result!!.data.toString())
                    setCanAddRounds(true)
                    invalidateOptionsMenu()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Uses its own progress dialog, dismissed first in the callback. On success, canDelete becomes
     * true only if the data parses as a JSON object. On error the flag keeps its current value.
     */
    private fun checkCanDelete() {
        val dialog = AppUtils.showProgressDialog(this, true)

        val request = CheckUserTokenRequest("" + matchId, tournamentId)
        val queryCall = NorviRex.apiClient.checkUserCanDeleteMatch(AppUtils.getCurrentAuthToken(this), NorviRex.getApp().userId, request)
        ApiCallManager.enqueue("check_user_can_delete", queryCall, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)
                if (error != null) {

                    Logger.d("err " + error)
                    return
                }
                try {
                    val json = JSONObject(result!!.data.toString())
                    Logger.d("checkUserCanDeleteMatch " + json)

                    setCanDelete(true)
                    invalidateOptionsMenu()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun setCanAddRounds(canAddRounds: Boolean) {
        this.canAddRounds = canAddRounds
    }

    fun setCanDelete(canDelete: Boolean) {
        this.canDelete = canDelete
    }

    /**
     * Lets the anonymous callback in loadMatchInfo reach the dialog stored in the field.
     */
    fun getProgressDialog(): Dialog? {
        return progressDialog
    }

    fun hasPlayers(): Boolean {
        return hasPlayers
    }

    /**
     * Copies identity fields into the activity state before touching any views, so later menu,
     * share and team actions use server values.
     */
    fun bindMatchInfo(matchInfoJson: JSONObject) {
        showErrorState(false, "")
        // optInt gives 0 when match_id is missing, which then replaces the id taken from the
        // intent.
        matchId = matchInfoJson.optInt("match_id")
        tournamentId = matchInfoJson.optInt("tournament_id")
        // team_a and team_b must both be present: optJSONObject gives null for a missing key, and
        // the calls below would then throw a NullPointerException, which the caller's
        // JSONException catch does not handle.
        val teamA = matchInfoJson.optJSONObject("team_a")
        val teamB = matchInfoJson.optJSONObject("team_b")
        teamAName = teamA.optString("name")
        teamBName = teamB.optString("name")
        title = teamAName + " vs " + teamBName
        teamAId = teamA.optInt("id")
        teamBId = teamB.optInt("id")
        tournamentRoundId = matchInfoJson.optInt("tournament_round_id")
        hasPlayers = matchInfoJson.optInt("has_player") == 1
        // An empty logo string shows the placeholder drawable; otherwise the logo is loaded from
        // its URL.
        if (AppUtils.isEmpty(teamA.optString("logo"))) {
            imgTeamALogo!!.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImageFromUrl(this, teamA.optString("logo"), imgTeamALogo!!, true, true, -1, false, null, "s", "team_logo/")
        }
        tvTeamAName.setText(teamA.optString("name"))

        if (AppUtils.isEmpty(teamB.optString("logo"))) {
            imgTeamBLogo!!.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImageFromUrl(this, teamB.optString("logo"), imgTeamBLogo!!, true, true, -1, false, null, "s", "team_logo/")
        }
        tvTeamBName!!.setText(teamB.optString("name"))

        // With a tournament name, the round shows "-" when empty and otherwise gets a leading
        // space, so "Final" becomes " Final". Without one, the tournament row reads as an
        // individual match and the round row is hidden.
        var matchRound = matchInfoJson.optString("tournament_round_name")
        if (!AppUtils.isEmpty(matchInfoJson.optString("tournament_name"))) {
            matchRound = if (AppUtils.isEmpty(matchRound)) "-" else " " + matchRound
            tvMatchRound!!.text = matchRound
            tvTournamentName!!.text = matchInfoJson.optString("tournament_name")
        } else {
            tvTournamentName!!.text = getString(R.string.individual_match)
            lnrRound!!.visibility = View.GONE
        }

        // An innings value of 1 shows overs and the match_type text. Any other value shows the
        // two-innings label and hides the overs row.
        val innings = matchInfoJson.optInt("match_inning")
        matchType = matchInfoJson.optInt("type")

        if (innings == 1) {
            tvOvers!!.text = matchInfoJson.optString("overs")
            tvMatchType!!.text = matchInfoJson.optString("match_type")
        } else {
            tvMatchType!!.text = getString(R.string.two_inning)
            lnrOvers!!.visibility = View.GONE
        }

        // Reformats the ISO-style start time into day-month-year with a 12-hour clock and AM/PM
        // marker.
        tvDateTime.setText(AppUtils.formatDate(matchInfoJson.optString("start_datetime"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy hh:mm aa"))

        // The trimmed win_by text is shown in the toss row under a "result" title. When win_by is
        // empty, the row is hidden.
        if (!AppUtils.isEmpty(matchInfoJson.optString("win_by"))) {
            var result = matchInfoJson.optString("win_by")
            result = result.trim()
            tvTossDetails.setText(result)
            tvTossDetailsTitle.setText(getString(R.string.result))
        } else {
            lnrTossDetails.visibility = View.GONE
        }

        // Ground and city are joined with a comma, so if both are missing the view shows only ",
        // ".
        tvGround!!.text = matchInfoJson.optString("ground_name") + ", " + matchInfoJson.optString("city_name")
        tvBallType!!.text = matchInfoJson.optString("ball_type")

        // For any type other than 1, officials come from the embedded match_official array and are
        // appended to the list. For type 1 they are fetched by a separate call using the payload's
        // match_id.
        if (matchInfoJson.optInt("type") != 1) {
            val matchOfficialArray = matchInfoJson.optJSONArray("match_official")
            if (matchOfficialArray != null && matchOfficialArray.length() > 0) {
                for (i in 0 until matchOfficialArray.length()) {
                    val official = MatchOfficials(matchOfficialArray.optJSONObject(i))
                    matchOfficials.add(official)
                }
                showMatchOfficials()
            }
        } else {
            loadMatchOfficials(matchInfoJson.optInt("match_id"))
        }
    }

    /**
     * Cancels every tagged call except getMatchOfficial, which is cancelled in onDestroy. A
     * match-info load cancelled here is not re-requested by the lifecycle methods in this class.
     */
    override fun onStop() {
        ApiCallManager.cancelCall("getUpcomingMatchInfo")
        ApiCallManager.cancelCall("delete_match")
        ApiCallManager.cancelCall("check_user_can_delete")
        ApiCallManager.cancelCall("check-scorer-can-map-match-to-tournament-group-or-round")
        ApiCallManager.cancelCall("check_user_buy_match_insight")
        super.onStop()
    }

    override fun onDestroy() {
        ApiCallManager.cancelCall("getMatchOfficial")
        super.onDestroy()
    }

    /**
     * Clears the list before refilling it, so the embedded officials from bindMatchInfo are
     * replaced rather than duplicated. An empty array leaves the list empty without calling
     * showMatchOfficials, so the section's visibility is unchanged.
     */
    private fun loadMatchOfficials(matchId: Int) {
        val call = NorviRex.apiClient.getMatchOfficial(AppUtils.getCurrentAuthToken(this), NorviRex.getApp().userId, matchId)

        ApiCallManager.enqueue("getMatchOfficial", call, object : CallbackAdapter() {

            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {

                if (error != null) {

                    Logger.d("err " + error)
                    return
                }

                // The data is expected to be a Gson array; any other shape makes this cast throw.
                val json: JsonArray = result!!.data as JsonArray
                Logger.d("getMatchOfficial JSON $json")
                try {
                    matchOfficials.clear()
                    val matchOfficialArray = JSONArray(json.toString())

                    if (matchOfficialArray.length() > 0) {
                        for (i in 0 until matchOfficialArray.length()) {
                            val official = MatchOfficials(matchOfficialArray.optJSONObject(i))
                            matchOfficials.add(official)
                        }
                        showMatchOfficials()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


            }
        })
    }


    /**
     * Shows the officials section with a new adapter over the shared list when the list has
     * entries, and hides the section otherwise. Tapping an official with a nonzero serviceId opens
     * that service's profile. Any other tap shows an explanatory alert.
     */
    private fun showMatchOfficials() {
        if (matchOfficials.size > 0) {
            layMatchOfficial.visibility = View.VISIBLE
            //attach adapter
            val adapter = MatchOfficialsAdapter(R.layout.raw_match_official, matchOfficials, this)
            rvMatchOfficials.adapter = adapter
        } else {
            layMatchOfficial.visibility = View.GONE
        }

        rvMatchOfficials.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Guards the index lookup: taps are ignored when there is no adapter, no data or a
                // negative position.
                if (adapter != null && adapter.data.isNotEmpty() && position >= 0) {
                    val official = adapter.data[position] as MatchOfficials
                    Logger.d(official.matchServiceId)
                    if (!AppUtils.isEmpty(official.serviceId.toString())) {
                        if (official.serviceId != 0) {
                            val intent = Intent(this@UpcomingMatchInfoActivityKt, ServicesProfileActivity::class.java)
                            intent.putExtra("ecosystemId", official.serviceId)
                            startActivity(intent)
                            return
                        }
                    }
                    // The same dismiss listener serves both alert variants below.
                    val onClickListener = DismissDialogListener

                    // Service id 6 is shown with the referee message
                    if (official.matchServiceId == 6) {
                        AppUtils.showAlertDialog(this@UpcomingMatchInfoActivityKt, getString(R.string.match_officials), getString(R.string.msg_no_service_profile_referee, official.name), "OK", "", onClickListener, true)
                    } else {
                        AppUtils.showAlertDialog(this@UpcomingMatchInfoActivityKt, getString(R.string.match_officials), getString(R.string.msg_no_service_profile, official.name, official.name), "OK", "", onClickListener, true)
                    }
                }
            }
        })
    }

    /**
     * Acts only on RESULT_OK from the round-mapping request. When that result carries
     * isFinishActivity set to true, this screen passes the same data to its own caller and
     * finishes. data is assumed non-null for that result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == addRoundsRequestCode) {
                if (data!!.hasExtra("isFinishActivity")) {
                    val isFinish = data.extras!!.getBoolean("isFinishActivity", false)
                    if (isFinish) {
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            }
        }
    }

}
