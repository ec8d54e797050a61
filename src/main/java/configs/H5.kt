package configs

/** Web pages the app opens in its H5 page; served beside the app's server. */
object H5 {
    const val BASE = "https://h5.sample.example/"
    const val NOTIFICATION = BASE + "notification.html"
    const val FREQUENTLY_URL = BASE + "faq.html"
    const val USER_BMI_URL = BASE + "bmi.html"
    const val WIDGEGUIDE_URL = BASE + "widget_guide.html"
    const val PRIVACE_POLICY = BASE + "privacy.html"
    const val HW_USER_AGREEMENT = BASE + "agreement.html"
}
