package com.norvirex.norvirex

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.norvirex.android.util.AppConstants
import com.norvirex.android.util.PreferenceUtil
import com.norvirex.norvirex.api.NorviRexApi
import com.norvirex.norvirex.model.User
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The application: builds the server client on the base URL setting and knows the signed-in user,
 * whom sign-in (outside this part) keeps in the preferences.
 */
class NorviRex : Application() {

    /** The signed-in user, or null for a guest. (Named apart from the framework's hidden getUser.) */
    @get:JvmName("getSignedInUser")
    val user: User?
        get() = PreferenceUtil.getInstance(this, AppConstants.PREF_NAME).getString(AppConstants.KEY_USER)
            ?.let { Gson().fromJson(it, User::class.java) }

    @get:JvmName("getSignedInUserId")
    val userId: String?
        get() = user?.userId

    val isGuestUser: Boolean
        get() = user == null

    override fun onCreate() {
        super.onCreate()
        app = this
        Logger.clearLogAdapters()
        Logger.addLogAdapter(AndroidLogAdapter())
        val main = Handler(Looper.getMainLooper())
        apiClient = Retrofit.Builder()
            .baseUrl(getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { main.post(it) }
            .build()
            .create(NorviRexApi::class.java)
    }

    fun setGoFriendEnable(matchId: Int, enable: Boolean, teamId: Int) {
        // The go-friend feature is outside this part of the app: nothing to switch here.
    }

    fun heroesStoreOpenActivity() {
        // The heroes store is outside this part of the app: nothing to record here.
    }

    companion object {
        lateinit var apiClient: NorviRexApi
        private lateinit var app: NorviRex

        @JvmStatic
        fun getApp(): NorviRex = app
    }
}
