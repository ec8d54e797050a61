// Stand-in for the app's backend (test class path only): user feedback (multipart: pics[] plus uid,
// content, type, contact); content up to 500 characters, pictures up to 2 MB in all.
package standin

object FeedbackEndpoints : EndpointArea {
    private const val MAX_PICTURE_BYTES = 2 * 1024 * 1024
    private const val MAX_CONTENT_LENGTH = 500

    override fun register() {
        Endpoints.register("common/feedback/saveFeedback") { req ->
            val content = req.str("content")?.trim()
            if (content.isNullOrEmpty()) return@register Response.fail(Codes.BAD_PARAMS, "请填写反馈内容")
            if (content.length > MAX_CONTENT_LENGTH) return@register Response.fail(Codes.BAD_PARAMS, "超出最大字数限制")
            if (req.files.sumOf { it.size } > MAX_PICTURE_BYTES) return@register Response.fail(Codes.BAD_PARAMS, "图片总大小不能超过2M")
            val state = req.state
            val accountId = req.account()?.id ?: req.int("uid")?.takeIf { state.accounts.containsKey(it) }
            state.feedback.add(Feedback(accountId, content, req.str("type"), req.str("contact"), req.files, state.clock.now()))
            Response.ok(linkedMapOf("id" to state.feedback.size, "pics" to req.files.size))
        }
    }
}
