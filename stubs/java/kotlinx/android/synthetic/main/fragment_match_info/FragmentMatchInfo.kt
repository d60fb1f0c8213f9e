// Stand-in for the view properties that the kotlin-android-extensions plugin generated for
// fragment_match_info (the plugin is not usable with Kotlin 1.9): each finds its view by id.
package kotlinx.android.synthetic.main.fragment_match_info

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R

/**
 * Every read calls findViewById again, unlike the kotlin-android-extensions synthetics, which
 * cache each found view per Activity; and only Activity receivers exist here, while the plugin
 * also generates these properties for Fragment and, in a view subpackage, for View.
 */
val Activity.swipeLayout get() = findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
val Activity.nestedScrollView get() = findViewById<NestedScrollView>(R.id.nestedScrollView)
val Activity.rel_error get() = findViewById<RelativeLayout>(R.id.rel_error)
val Activity.progressBar get() = findViewById<ProgressBar>(R.id.progressBar)
val Activity.txt_error get() = findViewById<TextView>(R.id.txt_error)
val Activity.rltTeamA get() = findViewById<RelativeLayout>(R.id.rltTeamA)
val Activity.rltTeamB get() = findViewById<RelativeLayout>(R.id.rltTeamB)
val Activity.imgTeamALogo get() = findViewById<CircleImageView>(R.id.imgTeamALogo)
val Activity.imgTeamBLogo get() = findViewById<CircleImageView>(R.id.imgTeamBLogo)
val Activity.tvTeamAName get() = findViewById<TextView>(R.id.tvTeamAName)
val Activity.tvTeamBName get() = findViewById<TextView>(R.id.tvTeamBName)
val Activity.btnViewInsights get() = findViewById<Button>(R.id.btnViewInsights)
val Activity.tvTournamentName get() = findViewById<TextView>(R.id.tvTournamentName)
val Activity.lnrRound get() = findViewById<LinearLayout>(R.id.lnrRound)
val Activity.tvMatchRound get() = findViewById<TextView>(R.id.tvMatchRound)
val Activity.lnrOvers get() = findViewById<LinearLayout>(R.id.lnrOvers)
val Activity.tvOvers get() = findViewById<TextView>(R.id.tvOvers)
val Activity.tvMatchType get() = findViewById<TextView>(R.id.tvMatchType)
val Activity.tvDateTime get() = findViewById<TextView>(R.id.tvDateTime)
val Activity.lnrTossDetails get() = findViewById<LinearLayout>(R.id.lnrTossDetails)
val Activity.tvTossDetailsTitle get() = findViewById<TextView>(R.id.tvTossDetailsTitle)
val Activity.tvTossDetails get() = findViewById<TextView>(R.id.tvTossDetails)
val Activity.tvGround get() = findViewById<TextView>(R.id.tvGround)
val Activity.tvBallType get() = findViewById<TextView>(R.id.tvBallType)
val Activity.layMatchOfficial get() = findViewById<LinearLayout>(R.id.layMatchOfficial)
val Activity.rvMatchOfficials get() = findViewById<RecyclerView>(R.id.rvMatchOfficials)
val Activity.layMatchNotes get() = findViewById<LinearLayout>(R.id.layMatchNotes)
val Activity.rvMatchNotes get() = findViewById<RecyclerView>(R.id.rvMatchNotes)
val Activity.layCloseOfPlay get() = findViewById<LinearLayout>(R.id.layCloseOfPlay)
val Activity.rvCloseOfPlay get() = findViewById<RecyclerView>(R.id.rvCloseOfPlay)
val Activity.lnrBtm get() = findViewById<LinearLayout>(R.id.lnrBtm)
