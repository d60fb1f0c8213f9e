/*
 * Shows one of three premium feature landing pages, picked by boolean intent extras, fetching its
 * content from the API in English or Hindi and binding it into a header image pager, two lists and
 * contact texts. onCreate calls initViews, which reads the extras, wires the click listeners and
 * calls loadFeatureForLanguage. That call sets title and featureType at once and starts a fetch
 * whose callback parses the response with Gson and calls bindFeatureData. The language menu item
 * reruns loadFeatureForLanguage with the other language. The share item builds a link from
 * featureType, checks the storage permission and passes a snapshot of the first pager child to a
 * share bottom sheet.
 */
package com.norvirex.norvirex.premium

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.text.span.CustomTypefaceSpan
import com.norvirex.android.util.AppUtils
import com.norvirex.norvirex.AnalyticsHelper
import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.ApiCallManager
import com.norvirex.norvirex.api.CallbackAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.MediaPagerAdapter
import com.norvirex.norvirex.model.Content
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.model.PreminumFeatureModel
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_premium_feature.*

class PremiumFeatureActivity : AppCompatActivity() {
    // Set anew inside each fetch callback just before parsing, so it is never read before a
    // response has arrived.
    lateinit var gson: Gson
    // Assigned only by a successful fetch callback; bindFeatureData reads it, so binding must
    // happen only after that assignment or the lateinit access throws.
    lateinit var preminumFeatureModel: PreminumFeatureModel
    lateinit var premiumFeatureAdapter: PremiumFeatureAdapter
    lateinit var premiumFeatureCaseStudiesAdapter: PremiumFeatureCaseStudiesAdapter
    // Stays null until buildTitleSpan finds a non-empty title; the collapse listener shows it only
    // when the app bar is collapsed.
    private var titleSpan: SpannableString? = null
    private var title: String? = null
    // Holds the dialog of the latest fetch; each fetch replaces it, and its callback dismisses
    // whatever this field holds when the response arrives.
    var progressDialog: Dialog? = null
    // Stored from the intent, but the page choice falls to super sponsor whenever powerPromote and
    // whiteLabel are both false.
    private var superSponsor: Boolean = false
    private var powerPromote: Boolean = false
    private var whiteLabel: Boolean = false
    // Tracks the language toggle; it starts false to match the initial English load in initViews.
    private var hindi: Boolean = false
    private var linkText: String? = null
    // Reused across loads; bindFeatureData clears it before refilling, so switching language does
    // not stack images.
    private val mediaList: ArrayList<Media> = ArrayList<Media>()
    // 1 is power promote, 2 is white label and 3 is super sponsor, as set in
    // loadFeatureForLanguage; the default 3 matches its fallback branch and feeds the share link.
    private var featureType = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_feature)

        // statusBarColor and transitionName need API 21, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.parseColor("#80000000")
            app_bar_layout.transitionName = getString(R.string.activity_image_trans)
        }

        // A single space leaves the expanded toolbar without visible text; the offset listener
        // swaps in titleSpan only once the bar collapses.
        collapsing_toolbar.title = " "
        setSupportActionBar(toolbar)
        // Must follow setSupportActionBar, or supportActionBar is still null and the !! throws.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        initViews()
        invalidateOptionsMenu()
    }

    // The share and language items are shown and the Hindi item is hidden; the language item is
    // then relabelled by onOptionsItemSelected.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        val itemShare = menu.findItem(R.id.action_share)
        val itemLang = menu.findItem(R.id.action_lang)
        val itemHindi = menu.findItem(R.id.action_hindi)
        itemShare.isVisible = true
        itemLang.isVisible = true
        itemHindi.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    // Back returns RESULT_OK, the same result as the toolbar home button.
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item!!.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                finish()
            }

            // The first tap loads Hindi ("hn") and relabels the item to offer English; the next
            // tap reverses this. Each tap refetches the page and logs the landing analytics event
            // again.
            R.id.action_lang -> if (!hindi) {
                hindi = true
                item.title = getString(R.string.english)
                loadFeatureForLanguage("hn")
            } else {
                hindi = false
                item.title = AppUtils.getSpannableString(this, getString(R.string.hindi), getString(R.string.hindi))
                loadFeatureForLanguage("en")
            }

            R.id.action_share -> {
                // The link ends with featureType, so a white label page shares a link ending in
                // /premium-feature/2.
                linkText = "https://sportsapp.example/premium-feature/$featureType"
                linkText = linkText!!.replace(" ", "-")
                checkStoragePermissionAndShare()
            }

            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    private fun initViews() {
        // All three extras default to false, so an intent without them shows the super sponsor
        // page.
        superSponsor = intent.getBooleanExtra("extra_super_sponsor", false)
        powerPromote = intent.getBooleanExtra("extra_power_promote", false)
        whiteLabel = intent.getBooleanExtra("extra_white_label", false)


        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        recycleFeatures.layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        // The features list does not scroll on its own, so it scrolls along with the surrounding
        // page.
        recycleFeatures.isNestedScrollingEnabled = false
        recycleFooter.layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.HORIZONTAL, false)
        // Footer items run an action when tapped: "pdf" and "app" open the action as a URI with
        // ACTION_VIEW, "match" opens the scoreboard and "tournament" opens the tournament matches.
        // Any other type, or an empty action, does nothing.
        recycleFooter.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val content = adapter.data[position] as Content
                if (!AppUtils.isEmpty(content.action)) {
                    Logger.d(content.action)
                    if (content.actionType.equals("pdf") || content.actionType.equals("app")) {
                        val i = Intent(Intent.ACTION_VIEW, Uri.parse(content.action))
                        startActivity(i)
                    } else {
                        if (content.actionType.equals("match")) {
                            var intent = Intent(this@PremiumFeatureActivity, ScoreBoardActivity::class.java)
                            intent.putExtra("isLiveMatch", false)
                            intent.putExtra("showHeroes", true)
                            // The match action must be a decimal integer string; toInt throws
                            // NumberFormatException otherwise, and nothing here catches it.
                            intent.putExtra("match_id", content.action.toInt())
                            startActivity(intent)
                        } else if (content.actionType.equals("tournament")) {
                            var intent = Intent(this@PremiumFeatureActivity, TournamentMatchesActivity::class.java)
                            intent.putExtra("tournamentId", content.action.toInt())
                            intent.putExtra("position", 4)
                            startActivity(intent)
                        }
                    }
                }
            }

            // Runs the same dispatch as onSimpleItemClick, but only for taps on the btnAction
            // child view of a footer item.
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                when (view!!.id) {
                    com.norvirex.palava.R.id.btnAction -> {
                        if (adapter != null) {
                            val content = adapter.data[position] as Content
                            if (!AppUtils.isEmpty(content.action)) {
                                Logger.d(content.action)
                                if (content.actionType.equals("pdf") || content.actionType.equals("app")) {
                                    val i = Intent(Intent.ACTION_VIEW, Uri.parse(content.action))
                                    startActivity(i)
                                } else {
                                    if (content.actionType.equals("match")) {
                                        var intent = Intent(this@PremiumFeatureActivity, ScoreBoardActivity::class.java)
                                        intent.putExtra("isLiveMatch", false)
                                        intent.putExtra("showHeroes", true)
                                        intent.putExtra("match_id", content.action.toInt())
                                        startActivity(intent)
                                    } else if (content.actionType.equals("tournament")) {
                                        var intent = Intent(this@PremiumFeatureActivity, TournamentMatchesActivity::class.java)
                                        // Position 4 is passed as given for
                                        // TournamentMatchesActivity to read.
                                        intent.putExtra("tournamentId", content.action.toInt())
                                        intent.putExtra("position", 4)
                                        startActivity(intent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        })
        // Both contact buttons open the same screen, with the contact type taken from the current
        // flags.
        btnContact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openContactUs()
            }
        })

        btnContactUs.setOnClickListener {
            openContactUs()
        }

        // The first load is always English, matching hindi starting false.
        loadFeatureForLanguage("en")


        // buildTitleSpan depends on title, which loadFeatureForLanguage sets synchronously just
        // above, so this order must be kept even though the page data arrives later.
        buildTitleSpan()
        setupCollapsingTitle()
    }

    // Picks the page by flag precedence (power promote, then white label, then super sponsor),
    // sets title, featureType and the button text, then starts the matching fetch. "hn" does not
    // contain "en", so Hindi loads log the Hindi event. Analytics failures are caught, so they
    // cannot stop the page from loading.
    private fun loadFeatureForLanguage(lang: String) {
        when {
            powerPromote -> {
                title = getString(R.string.power_promot)
                featureType =1
                btnContactUs.text = getString(R.string.get_power_promote_today)
                fetchPowerPromoteData(lang)

                try {
                    if (lang.contains("en", true))
                        AnalyticsHelper.getInstance(this).logEvent("Power_Promote_Landing_Page_English")
                    else
                        AnalyticsHelper.getInstance(this).logEvent("Power_Promote_Landing_Page_Hindi")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            whiteLabel -> {
                title = getString(R.string.menu_white_label_app)
                featureType = 2
                btnContactUs.text = getString(R.string.get_your_app_today)
                fetchYourAppData(lang)

                try {
                    if (lang.contains("en", true))
                        AnalyticsHelper.getInstance(this).logEvent("Your_App_Landing_Page_English")
                    else
                        AnalyticsHelper.getInstance(this).logEvent("Your_App_Landing_Page_Hindi")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                title = getString(R.string.super_sponsor)
                featureType = 3
                btnContactUs.text = getString(R.string.get_super_sponsor_today)
                fetchSuperSponsorData(lang)

                try {
                    if (lang.contains("en", true))
                        AnalyticsHelper.getInstance(this).logEvent("Super_Sponsor_Landing_Page_English")
                    else
                        AnalyticsHelper.getInstance(this).logEvent("Super_Sponsor_Landing_Page_Hindi")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun openContactUs() {
        val i = Intent(this, ContactUsActivity::class.java)
        // The contact type uses the same precedence as loadFeatureForLanguage, so it always
        // matches the page on screen.
        i.putExtra("extra_contact_type", if (powerPromote) "POWER_PROMOTE" else if (whiteLabel) "WHITE_LABEL" else "SPONSOR_PRO")
        startActivity(i)
    }

    // Shows a progress dialog, then queues the call. The callback dismisses the dialog and either
    // shows the error text as a toast or parses the response data into the model and binds it. A
    // response that is null with no error dismisses the dialog and binds nothing.
    private fun fetchPowerPromoteData(lang: String) {
        val call = NorviRex.apiClient.getPowerPramoteData(AppUtils.getCurrentAuthToken(this),
            NorviRex.getApp().userId,
            lang)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiCallManager.enqueue("get-power-pramote-data", call, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgressDialog(progressDialog)
                if (error != null) {
                    Logger.d("err $error")
                    AppUtils.showToast(applicationContext, error.message, 1, false)
                    AppUtils.dismissProgressDialog(progressDialog)
                } else {
                    Logger.d(baseResponse)
                    if (baseResponse != null) {
                        gson = Gson()
                        // The data field is cast to JsonObject and turned back into a string for
                        // Gson; a data value of another JSON type throws ClassCastException inside
                        // the callback.
                        preminumFeatureModel = gson.fromJson((baseResponse.data as JsonObject).toString(), PreminumFeatureModel::class.java)
                        bindFeatureData()
                    }
                }
            }
        })
    }

    // Same flow as fetchPowerPromoteData, using the super sponsor endpoint; all three fetches
    // share the same queue tag.
    private fun fetchSuperSponsorData(lang: String) {
        val call = NorviRex.apiClient.getSuperSponsorData(AppUtils.getCurrentAuthToken(this),
            NorviRex.getApp().userId,
            lang)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiCallManager.enqueue("get-power-pramote-data", call, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgressDialog(progressDialog)
                if (error != null) {
                    Logger.d("err $error")
                    AppUtils.showToast(applicationContext, error.message, 1, false)
                    AppUtils.dismissProgressDialog(progressDialog)
                } else {
                    Logger.d(baseResponse)
                    if (baseResponse != null) {
                        gson = Gson()
                        preminumFeatureModel = gson.fromJson((baseResponse.data as JsonObject).toString(), PreminumFeatureModel::class.java)
                        bindFeatureData()
                    }
                }
            }
        })
    }

    // Same flow as the other two fetches, using the white label app endpoint.
    private fun fetchYourAppData(lang: String) {
        val call = NorviRex.apiClient.getYourAppData(AppUtils.getCurrentAuthToken(this),
            NorviRex.getApp().userId,
            lang)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiCallManager.enqueue("get-power-pramote-data", call, object : CallbackAdapter() {
            override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                AppUtils.dismissProgressDialog(progressDialog)
                if (error != null) {
                    Logger.d("err $error")
                    AppUtils.showToast(applicationContext, error.message, 1, false)
                    AppUtils.dismissProgressDialog(progressDialog)
                } else {
                    Logger.d(baseResponse)
                    if (baseResponse != null) {
                        gson = Gson()
                        preminumFeatureModel = gson.fromJson((baseResponse.data as JsonObject).toString(), PreminumFeatureModel::class.java)
                        bindFeatureData()
                    }
                }
            }
        })
    }

    private fun bindFeatureData() {
        mediaList.clear()
        for (i in 0 until preminumFeatureModel.headerImage.size) {
            // Only the image field of each Media is filled; the other fields are 0 or empty
            // strings.
            mediaList.add(Media(0, "", preminumFeatureModel.headerImage[i], "", "", ""))
        }
        // With one image the pager is shown and the dot indicator hidden; with none the default
        // image replaces the pager; with two or more both pager and indicator show.
        if (mediaList.size > 0) {
            val pagerAdapter = MediaPagerAdapter(this, mediaList)
            pagerImages.adapter = pagerAdapter
            indicator.setViewPager(pagerImages)
            if (mediaList.size == 1)
                indicator.visibility = View.GONE
            pagerImages.clipToPadding = false
        } else {
            ivDefault.visibility = View.VISIBLE
            pagerImages.visibility = View.GONE
        }

        tvFeaturesTitle.text = preminumFeatureModel.mainData.title
        tvContactTitle.text = preminumFeatureModel.contactSection.title
        tvContactDetail.text = preminumFeatureModel.contactSection.content
        tvFooterTitle.text = preminumFeatureModel.footer.title
        btnContact.text = preminumFeatureModel.contactSection.buttonText
        // Both adapters are rebuilt on every load, so a language switch replaces the list contents
        // outright.
        premiumFeatureAdapter = PremiumFeatureAdapter(this, preminumFeatureModel.mainData.content)
        recycleFeatures.adapter = premiumFeatureAdapter
        premiumFeatureCaseStudiesAdapter = PremiumFeatureCaseStudiesAdapter(this, preminumFeatureModel.footer.content)
        recycleFooter.adapter = premiumFeatureCaseStudiesAdapter

    }

    // Wraps the whole title in a span with the Roboto Slab typeface; an empty title leaves
    // titleSpan null.
    private fun buildTitleSpan() {
        if (!AppUtils.isEmpty(title)) {
            titleSpan = SpannableString(title)
            val typefaceSpan = CustomTypefaceSpan(this, getString(R.string.font_roboto_slab_regular))
            titleSpan!!.setSpan(typefaceSpan, 0, titleSpan!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun setupCollapsingTitle() {
        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // Counts as collapsed once the offset is within one toolbar height of the full
                // range: with totalScrollRange 400 and a toolbar of 56, an offset of -344 or lower
                // shows the title.
                if (verticalOffset <= -appBarLayout.totalScrollRange + toolbar.height) {
                    collapsing_toolbar.title = titleSpan
                    val typeface = Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
                    collapsing_toolbar.setCollapsedTitleTypeface(typeface)
                } else {
                    collapsing_toolbar.title = " "
                }
            }
        })
    }

    private fun checkStoragePermissionAndShare() {
        // Below Android 6.0 the permission is granted at install time, so the screenshot is shared
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareScreenshot(pagerImages.getChildAt(0))
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
        ) {
            shareScreenshot(pagerImages.getChildAt(0))
        } else {
            // Only a click on the positive button sends the request, with code 102; clicks on
            // views with other ids fall through the when without effect.
            val listener = View.OnClickListener { view ->
                when (view.id) {
                    com.norvirex.palava.R.id.btnPositive -> {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    }
                }
            }

            AppUtils.showImageDialog(this, R.drawable.files_graphic,
                getString(R.string.permission_title), getString(R.string.file_permission_msg),
                getString(R.string.im_ok), getString(R.string.not_now), listener)


        }
    }

    // Handles code 102 by checking the permission again, not by reading grantResults, then either
    // shares or shows a toast.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Logger.d("requestCode $requestCode")
        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot(pagerImages.getChildAt(0))
                } else {
                    AppUtils.showToast(this, getString(R.string.permission_not_granted), 1, false)
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // Draws the view into a bitmap of its own size; a null view shares text only with a null
    // bitmap. A view of zero width or height makes createBitmap throw, which the catch below
    // absorbs, so no sheet appears.
    private fun shareScreenshot(v: View?) {
        try {
            val bitmap: Bitmap?
            if(v !=null) {
                bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap!!)
                v.draw(canvas)
            }else{
                bitmap = null
            }

            // Fills the share_premium_feature string with the title and the link, or with an empty
            // string when no link has been built.
            val text = if(!AppUtils.isEmpty(linkText)) {
                getString(R.string.share_premium_feature, title, linkText)
            } else {
                getString(R.string.share_premium_feature, title, "")
            }

            val bottomSheetFragment = ShareBottomSheetFragment.newInstance(bitmap)
            val bundle = Bundle()
            // These argument keys are read by ShareBottomSheetFragment; the text and content name
            // come from the current title and link.
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", text)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Premium Feature share")
            bundle.putString("extra_share_content_name", title)
            bottomSheetFragment.arguments = bundle
            bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
