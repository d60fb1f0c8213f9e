// Stand-in for the view properties that the kotlin-android-extensions plugin generated for
// activity_premium_feature (the plugin is not usable with Kotlin 1.9): each finds its view by id.
package kotlinx.android.synthetic.main.activity_premium_feature

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import me.relex.circleindicator.CircleIndicator

/**
 * Each property here calls findViewById on every access. The plugin's generated properties, used
 * inside an activity, instead went through a per-activity view cache.
 */
val Activity.app_bar_layout get() = findViewById<AppBarLayout>(R.id.app_bar_layout)
val Activity.collapsing_toolbar get() = findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)
val Activity.toolbar get() = findViewById<Toolbar>(R.id.toolbar)
val Activity.pagerImages get() = findViewById<ViewPager>(R.id.pagerImages)
val Activity.indicator get() = findViewById<CircleIndicator>(R.id.indicator)
val Activity.ivDefault get() = findViewById<ImageView>(R.id.ivDefault)
val Activity.recycleFeatures get() = findViewById<RecyclerView>(R.id.recycleFeatures)
val Activity.recycleFooter get() = findViewById<RecyclerView>(R.id.recycleFooter)
val Activity.tvFeaturesTitle get() = findViewById<TextView>(R.id.tvFeaturesTitle)
val Activity.tvContactTitle get() = findViewById<TextView>(R.id.tvContactTitle)
val Activity.tvContactDetail get() = findViewById<TextView>(R.id.tvContactDetail)
val Activity.tvFooterTitle get() = findViewById<TextView>(R.id.tvFooterTitle)
val Activity.btnContact get() = findViewById<Button>(R.id.btnContact)
val Activity.btnContactUs get() = findViewById<Button>(R.id.btnContactUs)
