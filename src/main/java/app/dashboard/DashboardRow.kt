package app.dashboard

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import gps.speedometer.interfaces.dashboard.DashboardItem

/**
 * One row of the dashboard's trip computer: its icon, its label and the value shown.
 */
class DashboardRow(
    val item: DashboardItem,
    @JvmField @DrawableRes val iconRes: Int,
    @JvmField @StringRes val labelRes: Int,
    @JvmField var value: String
)
