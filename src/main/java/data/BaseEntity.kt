package data

import com.google.gson.annotations.SerializedName

/**
 * The server's answer code and message, carried by the entities parsed from an answer. UserInfoEntity
 * keeps them in Room as the nullable columns errorCode and errorMessage (see UserRoomMigration).
 */
open class BaseEntity {
    @SerializedName("error_code")
    var errorCode: Int? = null

    @SerializedName("error_message")
    var errorMessage: String? = null
}
