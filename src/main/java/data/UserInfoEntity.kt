/*
 * Describes a user record that Room stores in the user_info table and Gson reads from JSON, where
 * several properties map to different JSON keys.
 */
package data

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Room and Gson get a no-argument constructor; the primary key
 * id defaults to 0.
 */
@Entity(tableName = "user_info")
data class UserInfoEntity(
    var token: String = "",
    @SerializedName("nick_name")
    var user_name: String = "",
    @SerializedName("avatar")
    var head_img: String? = "",
    @PrimaryKey
    var id: Int = 0,
    var need_bind_phone: Boolean = false,
    @SerializedName("phone")
    var bingPhone: String? = "",
    @SerializedName("wx")
    var bingWx: String? = "",
    @SerializedName("invitation_code")
    var inviteCode: String? = "",

    // 是否实名认证
    @SerializedName("is_real")
    var member: Int = 0,

    var online: Int = 1,
    val balance: Float = 0f,//账户余额
    val coin: Int = 0,
    val deleted: Int = 0,
    var isDelete: Boolean = false,
    @SerializedName("ali_pay_user_id")
    var aliPayUserId: String? = ""
) : BaseEntity(), Serializable
