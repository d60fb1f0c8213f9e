/*
 * Shows one match's details: teams with logos, tournament and round, format, start time, toss,
 * ground, ball type, officials, notes and close-of-play entries. The view starts in the error
 * state until bindMatchInfo is called from outside with the match JSON; that call switches to the
 * content view and fills each section. Officials come from that JSON or, when its type is 1, from
 * an API request tagged "create_official" that onStop cancels. Notes are merged per team or per
 * day before reaching their list adapter. Tapping a team header opens the team-player screen, and
 * tapping an official opens a service profile or an alert.
 */
package com.norvirex.norvirex.scorecard

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.AppUtils
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.ApiCallManager
import com.norvirex.norvirex.api.CallbackAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.ServicesProfileActivity
import com.norvirex.norvirex.model.CloseOfPlayModel
import com.norvirex.norvirex.model.MatchNotesModel
import com.norvirex.norvirex.model.MatchOfficials
import com.google.gson.JsonArray
import com.orhanobut.logger.Logger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MatchInfoFragment : Fragment() {

    /**
     * Shared by both sources of officials: the embedded-JSON path appends to it, the API path
     * clears it first, and showMatchOfficials hands this same list to the adapter.
     */
    private val matchOfficials = ArrayList<MatchOfficials>()
    /**
     * Stays -1, and the team names stay empty, until bindMatchInfo runs; startTeamPlayerActivity
     * forwards whatever values are current at tap time.
     */
    private var matchId: Int = -1
    private var teamAName: String = ""
    private var teamBName: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match_info, container, false)
    }

    /**
     * Sets up the parts of the view that do not depend on data; the match content arrives later
     * through bindMatchInfo.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The refresh gesture is disabled here, so the color scheme below only shows if the
        // gesture is turned on later.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isEnabled = false
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color,
                R.color.orange_dark, R.color.blue)
        requireView().findViewById<RecyclerView>(R.id.rvMatchOfficials).run {
            layoutManager = LinearLayoutManager(activity)
            // With nested scrolling off, each list scrolls together with the outer
            // NestedScrollView instead of on its own.
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.rvCloseOfPlay).run {
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.rvMatchNotes).run {
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = false
        }

        // Index 0 stands for team A and 1 for team B; it travels as the "position" extra.
        requireView().findViewById<RelativeLayout>(R.id.rltTeamA).setOnClickListener { startTeamPlayerActivity(0) }
        requireView().findViewById<RelativeLayout>(R.id.rltTeamB).setOnClickListener { startTeamPlayerActivity(1) }
        // An unbound fragment shows the generic error text instead of empty fields.
        toggleErrorView(true)
    }

    /**
     * true hides the content and progress bar and shows the generic error message; false shows the
     * content and hides the error container, leaving the progress bar and error text as they were.
     */
    private fun toggleErrorView(showError: Boolean) {
        if (showError) {

            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rel_error).visibility = View.VISIBLE
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_error).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_error).text = getString(R.string.something_wrong)
        } else {

            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rel_error).visibility = View.GONE
        }
    }

    /**
     * Passes the match id, both team names and the tapped team's index to the team-player screen.
     */
    private fun startTeamPlayerActivity(position: Int) {
        val intent = Intent(activity, MatchTeamPlayerActivity::class.java)
        intent.putExtra("match_id", matchId)
        intent.putExtra("team_A", teamAName)
        intent.putExtra("team_B", teamBName)
        intent.putExtra("position", position)
        // Requires the fragment to be attached, since activity!! throws when it is not.
        activity!!.startActivity(intent)
    }

    /**
     * Expects "team_a" and "team_b" to be present, because optString is called on the returned
     * objects without a null check.
     */
    fun bindMatchInfo(jsonObject: JSONObject) {
        // Shows the content view before the fields are filled.
        toggleErrorView(false)
        // optInt gives 0 for a missing key, which replaces the -1 default.
        matchId = jsonObject.optInt("match_id")
        val teama = jsonObject.optJSONObject("team_a")
        val teamb = jsonObject.optJSONObject("team_b")
        teamAName = teama.optString("name")
        teamBName = teamb.optString("name")
        // Used only below, to decide whether a merged note gets team A's or team B's name as its
        // title.
        val teamaId = teama.optInt("id")
        // Without a logo URL the placeholder image is set and nothing is loaded; the same rule
        // applies to team B.
        if (AppUtils.isEmpty(teama.optString("logo"))) {

            requireView().findViewById<CircleImageView>(R.id.imgTeamALogo).setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImageFromUrl(activity, teama.optString("logo"),
                    requireView().findViewById<CircleImageView>(R.id.imgTeamALogo), true, true,
                    -1, false, null, "s", "team_logo/")
        }
        requireView().findViewById<TextView>(R.id.tvTeamAName).text = teama.optString("name")


        if (AppUtils.isEmpty(teamb.optString("logo"))) {

            requireView().findViewById<CircleImageView>(R.id.imgTeamBLogo).setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImageFromUrl(activity, teamb.optString("logo"),
                    requireView().findViewById<CircleImageView>(R.id.imgTeamBLogo), true, true,
                    -1, false, null, "s", "team_logo/")
        }
        requireView().findViewById<TextView>(R.id.tvTeamBName).text = teamb.optString("name")

        val roundName = jsonObject.optString("tournament_round_name")

        // A tournament name means the match shows a round row; with no name the label falls back
        // to the individual-match string and the round row is hidden.
        if (!AppUtils.isEmpty(jsonObject.optString("tournament_name"))) {
            // For example, round "Final" is shown as " Final" with a leading space, and an empty
            // round is shown as "-".
            val round = if (AppUtils.isEmpty(roundName)) "-" else " $roundName"
            requireView().findViewById<TextView>(R.id.tvMatchRound).text = round

            requireView().findViewById<TextView>(R.id.tvTournamentName).text = jsonObject.optString("tournament_name")


        } else {
            requireView().findViewById<TextView>(R.id.tvTournamentName).text = getString(R.string.individual_match)
            requireView().findViewById<LinearLayout>(R.id.lnrRound).visibility = View.GONE
        }

        // match_inning 1 shows the overs and the server's match type; every other value uses the
        // two_inning label and hides the overs row.
        if (jsonObject.optInt("match_inning") == 1) {
            requireView().findViewById<TextView>(R.id.tvOvers).text = jsonObject.optString("overs")
            requireView().findViewById<TextView>(R.id.tvMatchType).text = jsonObject.optString("match_type")
        } else {
            requireView().findViewById<TextView>(R.id.tvMatchType).text = getString(R.string.two_inning)
            requireView().findViewById<LinearLayout>(R.id.lnrOvers).visibility = View.GONE
        }
        // Reparses the ISO-style timestamp into day-month-year with 12-hour time and an AM/PM
        // marker.
        requireView().findViewById<TextView>(R.id.tvDateTime).text = AppUtils.formatDate(jsonObject.optString("start_datetime"), "yyyy-MM-dd'T'HH:mm:ss", "dd-MMM-yy hh:mm aa")

        requireView().findViewById<TextView>(R.id.tvTossDetails).text = jsonObject.optString("toss_details").trim()
        // Ground and city are joined with ", " even when one of them is empty.
        requireView().findViewById<TextView>(R.id.tvGround).text = jsonObject.optString("ground_name") + ", " + jsonObject.optString("city_name")
        requireView().findViewById<TextView>(R.id.tvBallType).text = jsonObject.optString("ball_type")

        // Type 1 loads officials from the API; other types read the embedded "match_official"
        // array and only show that section when it has entries.
        if (jsonObject.optInt("type") == 1) {
            fetchMatchOfficials(jsonObject.optInt("match_id"))
        } else {
            val array = jsonObject.optJSONArray("match_official")
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    val officials = MatchOfficials(array.optJSONObject(i))
                    matchOfficials.add(officials)
                }
                showMatchOfficials()
            }
        }


        val matchNotesArray = jsonObject.optJSONArray("match_notes")

        // Parsed notes in server order, before any merging.
        val matchNotes = ArrayList<MatchNotesModel>()
        // optJSONArray returns null when "match_notes" is absent; such a match has no notes.
        if (matchNotesArray != null) {
            for (i in 0 until matchNotesArray.length()) {
                val matchNotesModel = MatchNotesModel(matchNotesArray.optJSONObject(i))
                matchNotes.add(matchNotesModel)
            }
        }
        // Merge notes per team (one-inning match) or per day (two-inning match)
        val matchNotesFilter = ArrayList<MatchNotesModel>()
        // Each note is either merged into an earlier entry with the same team (match_inning 1) or
        // the same day (match_inning 2), or added as a new entry. For example, with match_inning 1
        // and notes for teams 5, 7, 5, the result has two entries, and team 5's text is note one +
        // "<br/> <hr>" + note three. Merging changes the first note object in place. For any
        // match_inning other than 1 or 2 nothing is added, so the notes section stays hidden.
        for (i in 0 until matchNotes.size) {
            var filterMerge = false
            var filterMerSecond = false
            val objMatch = matchNotes[i]
            // The first note has nothing to merge into, so it goes straight to the else branch and
            // starts the list.
            if (matchNotesFilter.size != 0) {
                for (j in 0 until matchNotesFilter.size) {
                    val objFilterMatch = matchNotesFilter[j]
                    if (jsonObject.optInt("match_inning") == 1) {
                        if (objFilterMatch.teamId == objMatch.teamId) {
                            // The title is set again on each merge; any teamId other than team A's
                            // id gets team B's name.
                            objFilterMatch.matchNoteTitle = if (objFilterMatch.teamId == teamaId) teamAName else teamBName
                            objFilterMatch.matchNote = objFilterMatch.matchNote + "<br/> <hr>" + objMatch.matchNote
                            matchNotesFilter[j] = objFilterMatch
                            filterMerge = true
                            break
                        }
                    } else {
                        if (objFilterMatch.day == objMatch.day) {
                            objFilterMatch.matchNoteTitle = "Day " + objFilterMatch.day
                            objFilterMatch.matchNote = objFilterMatch.matchNote + "<br/> <hr>" + objMatch.matchNote
                            matchNotesFilter[j] = objFilterMatch
                            filterMerSecond = true
                            break
                        }
                    }
                }
                // At most one of these two guards can add a note: match_inning is 1, 2 or neither,
                // so the flag belonging to the other mode stays false but its inning check fails.
                if (!filterMerge) if (jsonObject.optInt("match_inning") == 1) {
                    objMatch.matchNoteTitle = if (objMatch.teamId == teamaId) teamAName else teamBName
                    matchNotesFilter.add(objMatch)
                }
                if (!filterMerSecond) if (jsonObject.optInt("match_inning") == 2) {
                    objMatch.matchNoteTitle = "Day " + objMatch.day
                    matchNotesFilter.add(objMatch)
                }
            } else {
                if (jsonObject.optInt("match_inning") == 1) {
                    objMatch.matchNoteTitle = if (objMatch.teamId == teamaId) teamAName else teamBName
                    matchNotesFilter.add(objMatch)
                }

                if (jsonObject.optInt("match_inning") == 2) {
                    objMatch.matchNoteTitle = "Day " + objMatch.day
                    matchNotesFilter.add(objMatch)
                }
            }
        }


        // An empty list hides the notes section.
        showMatchNotes(matchNotesFilter)

        // Close-of-play entries are shown without merging; a missing array hides that section.
        showCloseOfPlay(jsonObject.optJSONArray("match_close_of_play"))

    }

    /**
     * Cancels any in-flight officials request, using the same tag that fetchMatchOfficials
     * enqueues it under.
     */
    override fun onStop() {
        ApiCallManager.cancelCall("create_official")
        super.onStop()
    }

    /**
     * Sends the current auth token, the app's user id and the match id; the tag links this request
     * to the cancel in onStop.
     */
    private fun fetchMatchOfficials(matchId: Int) {
        ApiCallManager.enqueue("create_official", NorviRex.apiClient.getMatchOfficial(
                AppUtils.getCurrentAuthToken(activity), NorviRex.getApp().userId, matchId), object : CallbackAdapter() {
            override fun onApiResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                // Ignores responses that arrive after the fragment has been detached.
                if (!isAdded) {
                    return
                }
                // Errors are only logged, so the officials section keeps its previous state.
                if (err != null) {
                    Logger.d("err $err")
                    return
                }

                // Expects a successful response to carry a Gson JsonArray; its string form is
                // reparsed into org.json so that MatchOfficials can read each entry.
                val data = baseResponse!!.data as JsonArray
                Logger.d("JSON $data")

                try {
                    // Clearing first keeps a repeated response from duplicating entries.
                    matchOfficials.clear()
                    val array = JSONArray(data.toString())
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val officials = MatchOfficials(array.optJSONObject(i))
                            matchOfficials.add(officials)
                        }
                        showMatchOfficials()
                    }

                } catch (e1: JSONException) {
                    e1.printStackTrace()
                }
            }
        })
    }

    /**
     * Builds close-of-play rows from the optional array, then shows or hides the section depending
     * on whether any rows were built.
     */
    private fun showCloseOfPlay(array: JSONArray?) {
        val data = ArrayList<CloseOfPlayModel>()
        try {
            if (array != null) {
                for (i in 0 until array.length()) {
                    data.add(CloseOfPlayModel(array.optJSONObject(i)))
                }
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

        if (data.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layCloseOfPlay).visibility = View.VISIBLE
            // Reuses the match-notes row layout for close-of-play rows.
            val closeOfPlayAdapter = CloseOfPlayAdapter(R.layout.raw_match_notes, data, activity)
            requireView().findViewById<RecyclerView>(R.id.rvCloseOfPlay).adapter = closeOfPlayAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.layCloseOfPlay).visibility = View.GONE
        }

    }

    private fun showMatchNotes(data: ArrayList<MatchNotesModel>) {
        if (data.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layMatchNotes).visibility = View.VISIBLE
            val matchNotesAdapter = MatchNotesAdapter(R.layout.raw_match_notes, data, activity)
            requireView().findViewById<RecyclerView>(R.id.rvMatchNotes).adapter = matchNotesAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.layMatchNotes).visibility = View.GONE
        }
    }

    /**
     * Binds the shared officials list to its RecyclerView, or hides the section when the list is
     * empty, then wires up taps on its rows.
     */
    private fun showMatchOfficials() {
        if (matchOfficials.size > 0) {
            requireView().findViewById<LinearLayout>(R.id.layMatchOfficial).visibility = View.VISIBLE
            val matchOfficialsAdapter = MatchOfficialsAdapter(R.layout.raw_match_official, matchOfficials, activity)
            requireView().findViewById<RecyclerView>(R.id.rvMatchOfficials).adapter = matchOfficialsAdapter
        } else {
            requireView().findViewById<LinearLayout>(R.id.layMatchOfficial).visibility = View.GONE
        }

        // A tap is resolved against the adapter's own data list, not against matchOfficials
        // directly.
        requireView().findViewById<RecyclerView>(R.id.rvMatchOfficials).addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

                // These guards check for a missing adapter, an empty list, a negative position and
                // a detached fragment before the list is indexed.
                if (adapter == null || adapter.data.size <= 0) {
                    return
                }

                if (position < 0) {
                    return
                }

                if (activity == null) {
                    return
                }
                // Logs the official's service type before the branch below uses it.
                val obj = (adapter.data as ArrayList<MatchOfficials>)[position]
                Logger.d(obj.matchServiceId)

                // A serviceId of 0 means there is no profile to open, so an alert with only an OK
                // button is shown instead; matchServiceId 6 selects the message resource named for
                // referees.
                if (AppUtils.isEmpty(obj.serviceId.toString()) || obj.serviceId == 0) {
                    // The shared listener closes the alert when OK is pressed.
                    val onClickListener = DismissDialogListener
                    if (obj.matchServiceId == 6) {
                        AppUtils.showAlertDialog(activity!!, getString(R.string.match_officials), getString(R.string.msg_no_service_profile_referee, obj.name), "OK", "", onClickListener, true)
                    } else {
                        // The official's name fills both placeholders in this message.
                        AppUtils.showAlertDialog(activity!!, getString(R.string.match_officials), getString(R.string.msg_no_service_profile, obj.name, obj.name), "OK", "", onClickListener, true)
                    }
                } else {
                    // Otherwise the official's service profile opens, with serviceId passed as the
                    // "ecosystemId" extra.
                    val intent = Intent(activity, ServicesProfileActivity::class.java)
                    intent.putExtra("ecosystemId", obj.serviceId)
                    startActivity(intent)
                }
            }
        })

    }
}
