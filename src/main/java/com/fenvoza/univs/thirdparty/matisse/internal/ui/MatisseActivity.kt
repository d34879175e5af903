/*
 * Shows a grid of device images and videos whose MIME types are listed in Matisse.spec, lets the
 * user tick up to spec.maxSelectable of them, and returns the ticked items to the caller. onCreate
 * builds the bar and grid in code, then queries MediaStore on a background thread and hands the
 * rows to the UI thread, where they are appended to items and the adapter is refreshed. Taps go
 * through toggle, which checks the count limit, spec.filters and the size cap before adding to
 * selected; the adapter draws tick badges from the order in selected. When spec.capture and a
 * capture config are both set, the first grid cell opens the camera, and a shot that is saved and
 * scanned is returned as the only result.
 */
package com.fenvoza.univs.thirdparty.matisse.internal.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvoza.univs.R
import com.fenvoza.univs.thirdparty.matisse.Matisse
import com.fenvoza.univs.thirdparty.matisse.internal.entity.IncapableCause
import com.fenvoza.univs.thirdparty.matisse.internal.entity.Item
import com.fenvoza.univs.util.ResourceUtil
import com.fenvoza.univs.util.Toaster
import java.io.File

/**
 * 选择器页面：按所选类型列出本机的图片/视频，点选至多 maxSelectable 项，确定后把选中项放进
 * "extra_default_bundle" 的 "state_selection" 返回
 */
class MatisseActivity : AppCompatActivity() {

    /**
     * Read once when the activity is constructed; the !! throws if Matisse.spec is null at that
     * moment.
     */
    private val spec = Matisse.spec!!
    /**
     * All loaded media in grid order, written only once, inside runOnUiThread after loadMedia
     * finishes.
     */
    private val items = arrayListOf<Item>()
    /**
     * Ticked items in tick order; remove and indexOf here rely on Item's equals, and the position
     * in this list is the number shown on the badge.
     */
    private val selected = arrayListOf<Item>()
    private val adapter = MediaAdapter()
    private lateinit var txtApply: TextView
    /**
     * Target file of the most recent capture, read back in onActivityResult; a later capture
     * replaces it.
     */
    private var captureFile: File? = null
    /**
     * Edge of a square cell in pixels, set in onCreate and used both for cell height and thumbnail
     * size.
     */
    private var cellSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = spec.orientation
        val screenWidth = resources.displayMetrics.widthPixels
        // A positive gridExpectedSize picks as many columns as fit, at least one: a 1080 px screen
        // with 300 gives 1080 / 300 = 3 columns and cellSize 360. Otherwise spec.spanCount is used
        // as given.
        val span = if (spec.gridExpectedSize > 0) maxOf(1, screenWidth / spec.gridExpectedSize) else spec.spanCount
        cellSize = screenWidth / span

        val back = ImageView(this).apply {
            setImageResource(R.mipmap.ico_abulm_black_back)
            scaleType = ImageView.ScaleType.CENTER
            setOnClickListener { finish() }
        }
        txtApply = TextView(this).apply {
            gravity = Gravity.CENTER
            textSize = 16f
            setPadding(ResourceUtil.dpToPx(16), 0, ResourceUtil.dpToPx(16), 0)
            setOnClickListener { finishWithResult(selected) }
        }
        val bar = LinearLayout(this).apply {
            addView(back, LinearLayout.LayoutParams(ResourceUtil.dpToPx(48), ViewGroup.LayoutParams.MATCH_PARENT))
            // A zero-width spacer with weight 1 pushes txtApply to the right end of the bar.
            addView(View(context), LinearLayout.LayoutParams(0, 0, 1f))
            addView(txtApply, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        val recycler = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(context, span)
            adapter = this@MatisseActivity.adapter
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(48)))
            addView(recycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        // Gives the apply button its disabled state and label before any media has loaded.
        updateApply()
        // The MediaStore query runs off the main thread, and items is read and written only on the
        // UI thread, so the adapter never sees a half-filled list.
        Thread {
            val list = loadMedia()
            runOnUiThread {
                items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }.start()
    }

    /** 查询 MediaStore 中所选类型的图片和视频，按修改时间倒序 */
    private fun loadMedia(): List<Item> {
        // Each item is paired with its DATE_MODIFIED so rows from the separate image and video
        // queries can be merged into one order.
        val found = arrayListOf<Pair<Item, Long>>()
        val names = spec.mimeTypes.map { it.mimeTypeName }
        val queries = mutableListOf<Pair<android.net.Uri, Boolean>>()
        // Only the collections that are needed are queried; a spec with image types alone skips
        // the video table, and the Boolean marks the query that also reads DURATION.
        if (spec.mimeTypes.any { !it.isVideo }) queries.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI to false)
        if (spec.mimeTypes.any { it.isVideo }) queries.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI to true)
        for ((uri, video) in queries) {
            val projection = mutableListOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED)
            // DURATION becomes column 4 and is read only for video rows; image items get a
            // duration of 0.
            if (video) projection.add(MediaStore.Video.VideoColumns.DURATION)
            contentResolver.query(uri, projection.toTypedArray(), null, null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")?.use { c ->
                while (c.moveToNext()) {
                    // The query has no selection, so rows are filtered here: a null MIME type or
                    // one not in the spec is skipped.
                    val mime = c.getString(1) ?: continue
                    if (mime !in names) continue
                    // Column indexes follow the projection order: 0 id, 1 MIME type, 2 size, 3
                    // date modified, 4 duration.
                    found.add(Item(c.getLong(0), mime, c.getLong(2), if (video) c.getLong(4) else 0) to c.getLong(3))
                }
            }
        }
        // Each query is already newest first; this merges them, for example an image at 200, a
        // video at 300 and an image at 100 come out as video, image, image.
        return found.sortedByDescending { it.second }.map { it.first }
    }

    private fun updateApply() {
        // With nothing ticked the button is disabled and grey, so the bar cannot return an empty
        // selection.
        txtApply.isEnabled = selected.isNotEmpty()
        txtApply.setTextColor(if (selected.isEmpty()) Color.GRAY else ResourceUtil.getColor(R.color.colorPrimary))
        // With showSelectionCount the label carries the ticked count and the maximum through the
        // picker_apply_count format, such as 2 of 9.
        txtApply.text = if (spec.showSelectionCount)
            getString(R.string.picker_apply_count, selected.size, spec.maxSelectable)
        else getString(R.string.picker_apply)
    }

    /**
     * Checks run in a fixed order: an item already ticked is simply unticked, so the limit never
     * blocks deselection; then the count limit, then each filter until the first one that returns
     * a cause, then the size cap.
     */
    private fun toggle(item: Item) {
        if (selected.remove(item)) {
            // A full refresh, because removing one item shifts the badge numbers of every item
            // ticked after it.
            adapter.notifyDataSetChanged()
            updateApply()
            return
        }
        if (selected.size >= spec.maxSelectable) {
            Toaster.show(getString(R.string.picker_over_count, spec.maxSelectable))
            return
        }
        for (filter in spec.filters) {
            val cause = filter.filter(this, item)
            if (cause != null) {
                IncapableCause.handleCause(this, cause)
                return
            }
        }
        // maxOriginalSize is in megabytes: with 10, any item over 10 * 1024 * 1024 = 10485760
        // bytes is refused. The check applies only when originalEnable is set, and 1024L keeps the
        // product in Long.
        if (spec.originalEnable && item.size > spec.maxOriginalSize * 1024L * 1024L) {
            Toaster.show(getString(R.string.picker_over_size, spec.maxOriginalSize))
            return
        }
        selected.add(item)
        // The listener is told only about additions, never about removals.
        spec.onSelectedListener?.onSelected(item)
        adapter.notifyDataSetChanged()
        updateApply()
    }

    private fun finishWithResult(result: ArrayList<Item>) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("state_selection", result)
        // The collection type is 2 if any returned item is a video and 1 otherwise, so a mixed
        // selection counts as 2.
        bundle.putInt("state_collection_type", if (result.any { it.isVideo }) 2 else 1)
        setResult(Activity.RESULT_OK, Intent().putExtra("extra_default_bundle", bundle))
        finish()
    }

    /** 拍照到 CaptureConfig 指定的目录，拍完扫描进媒体库后作为唯一选中项返回 */
    private fun capture() {
        // Without a captureConfig nothing happens; the adapter's offset shows the camera cell
        // under the same condition.
        val config = spec.captureConfig ?: return
        val root = if (config.isPublic) Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        else getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // The current time in milliseconds names each shot, as IMG_<millis>.jpg; mkdirs creates
        // the configured subdirectory when it is missing.
        val file = File(File(root, config.directory).apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
        captureFile = file
        // The camera app receives a FileProvider content URI under config.authority, and the write
        // grant lets it write the photo into that URI.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, config.authority, file))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val file = captureFile
        // Other request codes, cancelled shots and a null captureFile return without doing
        // anything.
        if (requestCode != REQUEST_CAPTURE || resultCode != Activity.RESULT_OK || file == null) return
        // The scan callback is not on the main thread, hence runOnUiThread; a null URI means the
        // file was not indexed, and the picker stays open.
        MediaScannerConnection.scanFile(this, arrayOf(file.absolutePath), arrayOf("image/jpeg")) { _, uri ->
            if (uri == null) return@scanFile
            runOnUiThread {
                // The new row id is parsed from the last segment of the scanned URI, and the photo
                // is returned alone, bypassing the grid selection.
                finishWithResult(arrayListOf(Item(android.content.ContentUris.parseId(uri), "image/jpeg", uri, file.length(), 0)))
            }
        }
    }

    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 1 when the camera cell is shown and 0 otherwise; positions are item indexes shifted by
         * this, so with a camera cell position 0 is the camera and position 1 is items[0].
         */
        private val offset get() = if (spec.capture && spec.captureConfig != null) 1 else 0

        override fun getItemCount() = items.size + offset

        /**
         * Type 0 is the camera cell and type 1 a media cell; both use the same cell layout.
         */
        override fun getItemViewType(position: Int) = if (position < offset) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Child order is fixed at 0 image, 1 tick badge at the top end, 2 duration at the
            // bottom end, and onBindViewHolder finds them by these indexes.
            val cell = FrameLayout(parent.context).apply {
                // Full span width with cellSize as height makes each cell square.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize)
                setPadding(2, 2, 2, 2)
                addView(ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP })
                addView(TextView(context).apply {
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                }, FrameLayout.LayoutParams(ResourceUtil.dpToPx(24), ResourceUtil.dpToPx(24), Gravity.END or Gravity.TOP))
                addView(TextView(context).apply {
                    setTextColor(Color.WHITE)
                    setPadding(ResourceUtil.dpToPx(4), 0, ResourceUtil.dpToPx(4), 0)
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM))
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val cell = holder.itemView as FrameLayout
            val image = cell.getChildAt(0) as ImageView
            val check = cell.getChildAt(1) as TextView
            val duration = cell.getChildAt(2) as TextView
            // Hides both badges and clears any long-click listener left from a recycled media
            // cell.
            if (getItemViewType(position) == 0) {
                image.setBackgroundColor(Color.DKGRAY)
                image.scaleType = ImageView.ScaleType.CENTER
                image.setImageResource(R.mipmap.ic_photo_camera_white_24dp)
                check.visibility = View.GONE
                duration.visibility = View.GONE
                cell.setOnClickListener { capture() }
                cell.setOnLongClickListener(null)
                return
            }
            val item = items[position - offset]
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // Thumbnails are requested at cellSize times thumbnailScale, so a 360 px cell at scale
            // 0.5 asks for 180 px.
            spec.imageEngine.loadThumbnail(this@MatisseActivity, (cellSize * spec.thumbnailScale).toInt(), image, item.contentUri)
            // indexOf gives the tick order: the third ticked item shows 3 when countable,
            // otherwise a check mark, and -1 hides the badge.
            val index = selected.indexOf(item)
            check.visibility = if (index >= 0) View.VISIBLE else View.GONE
            check.setBackgroundColor(ResourceUtil.getColor(R.color.colorPrimary))
            check.text = if (spec.countable) "${index + 1}" else "✓"
            duration.visibility = if (item.isVideo) View.VISIBLE else View.GONE
            // duration is in milliseconds: 125000 ms becomes 125 s and shows as 02:05.
            duration.text = DateUtils.formatElapsedTime(item.duration / 1000)
            cell.setOnClickListener { toggle(item) }
            // Returning showPreview consumes the long press only when a preview was started;
            // otherwise it is left unhandled.
            cell.setOnLongClickListener {
                if (spec.showPreview) startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(item.contentUri, item.mimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
                spec.showPreview
            }
        }
    }

    companion object {
        private const val REQUEST_CAPTURE = 100
    }
}
