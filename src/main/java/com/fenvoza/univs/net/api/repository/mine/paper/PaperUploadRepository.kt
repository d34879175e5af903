/*
 * Builds request parameters for submitting and fetching member papers (image sets, image-text
 * articles, videos and image uploads) and hands them to dataSource through runForResponse, both
 * inherited from RequestContext along with deviceId. Text-only requests send a String map
 * directly, while requests that carry files put Strings and Files into one Any map and convert it
 * with MultipartBuilder first. Each method is independent and keeps no state of its own.
 */
package com.fenvoza.univs.net.api.repository.mine.paper

import com.fenvoza.univs.bean.PaperDetailReponseBean
import com.fenvoza.univs.bean.PaperImageResponseBean
import com.fenvoza.univs.bean.PaperInfoInitBean
import com.fenvoza.univs.net.base.BaseResponse
import com.fenvoza.univs.net.base.RequestContext
import com.fenvoza.univs.util.MultipartBuilder
import java.io.File

/**
 * 我的稿件-投稿相关请求
 */
class PaperUploadRepository : RequestContext() {

    /**
     * 图文投稿页初始化
     */
    suspend fun paperInfoInit(catalogID: String): BaseResponse<PaperInfoInitBean> {
        return runForResponse {
            val options = hashMapOf<String, String>()
            // Sent under the key "catalogID"; the save and upload methods below send the same
            // value under "catelogID", and those exact strings are what the request carries.
            options["catalogID"] = catalogID
            dataSource.getPaperInitInfo(deviceId, options)
        }
    }

    /**
     * 图集投稿-保存或提交稿件
     */
    suspend fun uploadImagesPaper(
        siteID: String, catalogID: String, title: String, source: String, sourceURL: String, author: String,
        summary: String, imagesInfo: String, commitFlag: String, contentID: String): BaseResponse<Any> {
        return runForResponse {
            val options = hashMapOf<String, String>()
            options["siteID"] = siteID
            options["catelogID"] = catalogID
            options["title"] = title
            options["source"] = source
            options["sourceURL"] = sourceURL
            options["author"] = author
            options["summary"] = summary
            options["imagesInfo"] = imagesInfo
            // "extend" is fixed to "Y" here and in the article and video submissions; callers
            // cannot change it.
            options["extend"] = "Y"
            options["commitFlag"] = commitFlag
            // An empty contentID leaves the key out entirely rather than sending an empty value,
            // so the request differs depending on whether an existing content ID is supplied.
            if (contentID.isNotEmpty()) {
                options["contentID"] = contentID
            }
            dataSource.uploadPaperImage(deviceId, options)
        }
    }

    /**
     * 获取投稿稿件的信息
     */
    suspend fun getMemberPaperInfo(id: String, siteID: String): BaseResponse<PaperDetailReponseBean> {
        return runForResponse {
            val options = hashMapOf<String, String>()
            options["siteID"] = siteID
            options["id"] = id
            // The id goes both as a separate argument to getPaperDetail and inside the options
            // map.
            dataSource.getPaperDetail(id, deviceId, options)
        }
    }

    /**
     * 图文投稿-上传多张图片
     */
    suspend fun uploadImages(siteID: String, catalogID: String, files: Array<File>): BaseResponse<List<PaperImageResponseBean>> {
        return runForResponse {
            val options = hashMapOf<String, Any>()
            options["siteID"] = siteID
            options["catelogID"] = catalogID
            // The whole File array sits under the single "file" key, so MultipartBuilder receives
            // an array here but a single File in uploadImage, and both calls use
            // uploadPaperImages.
            options["file"] = files
            val parts = MultipartBuilder.buildMultipartParts(options)
            dataSource.uploadPaperImages(deviceId, parts)
        }
    }

    /**
     *  图文投稿-上传一张图片
     */
    suspend fun uploadImage(siteID: String, catalogID: String, file: File?): BaseResponse<List<PaperImageResponseBean>> {
        return runForResponse {
            val options = hashMapOf<String, Any>()
            options["siteID"] = siteID
            options["catelogID"] = catalogID
            // A null file throws NullPointerException at this line, inside the runForResponse
            // block.
            options["file"] = file!!
            val parts = MultipartBuilder.buildMultipartParts(options)
            dataSource.uploadPaperImages(deviceId, parts)
        }
    }

    /**
     *  上传一篇纯图文稿件
     */
    suspend fun uploadImageTextPaper(
        siteID: String, catalogID: String, author: String, title: String, bodyText: String, commitFlag: String,
        source: String, sourceURL: String, contentID: String): BaseResponse<Any> {
        return runForResponse {
            val options = hashMapOf<String, String>()
            options["siteID"] = siteID
            options["catelogID"] = catalogID
            options["author"] = author
            options["title"] = title
            options["source"] = source
            options["sourceURL"] = sourceURL
            options["bodyText"] = bodyText
            options["extend"] = "Y"
            options["commitFlag"] = commitFlag
            // Same rule as the image-set submission: the contentID key is sent only when it is
            // non-empty.
            if (contentID.isNotEmpty()) {
                options["contentID"] = contentID
            }
            dataSource.submitArticle(deviceId, options)
        }
    }

    /**
     *  音视频投稿-提交视频
     */
    suspend fun uploadVideoPaper(
        siteID: String, catalogID: String, logoFile: String, author: String, title: String, summary: String, videoFile: File?, path: String,
        commitFlag: String, contentID: String): BaseResponse<Any> {
        return runForResponse {
            // The map mixes Strings and an optional File, so it is typed Any and goes through
            // MultipartBuilder instead of being sent directly.
            val options = hashMapOf<String, Any>()
            options["siteID"] = siteID
            options["catelogID"] = catalogID
            options["logoFile"] = logoFile
            options["author"] = author
            options["title"] = title
            options["summary"] = summary
            // With a null videoFile no "file" part is built, but path, logoFile and the other text
            // fields are still sent.
            if (videoFile != null) {
                options["file"] = videoFile
            }
            options["path"] = path
            options["extend"] = "Y"
            options["commitFlag"] = commitFlag
            if (contentID.isNotEmpty()) {
                options["contentID"] = contentID
            }
            val parts = MultipartBuilder.buildMultipartParts(options)
            dataSource.uploadPaperVideo(deviceId, parts)
        }
    }
}
