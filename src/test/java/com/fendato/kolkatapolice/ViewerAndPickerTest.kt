/*
 * Checks two screens from outside. The first is ImageViewing, which shows the image named by its
 * imageUri extra and closes from its button. The second is the PCSpinner picker, hosted in a plain
 * AppCompatActivity, tested in single mode with search filtering, in multiple mode through
 * MultipleDialog, and after the host is recreated with the picker open. layoutAndTap idles the
 * main looper around each tap, so rows are laid out before the tap and the tap's queued work has
 * run after it.
 */
package com.fendato.kolkatapolice

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.Filter
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.fendato.kolkatapolice.ZoomImageView.ImageViewing
import com.selreno.mycustomspinner.CustomListAdapter
import com.selreno.mycustomspinner.ModelSearch
import com.selreno.mycustomspinner.MultipleDialog
import com.selreno.mycustomspinner.PCSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ViewerAndPickerTest {

    @Test
    fun imageViewingShowsTheImageOfItsUriAndItsButtonCloses() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "vehicle.jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A path: Robolectric's legacy image decoder can't read the file descriptor of an SDK 35
        // content or file URI; DashBoardActivity's content URI is checked in SubmitCaseTest.
        val intent = Intent(app, ImageViewing::class.java).putExtra("imageUri", file.path)
        val viewer = Robolectric.buildActivity(ImageViewing::class.java, intent).setup().get()
        // The image was decoded only if the ImageView now holds a drawable; the cancel button must
        // then finish the activity.
        assertNotNull(viewer.findViewById<android.widget.ImageView>(R.id.zoom_img).drawable)
        viewer.findViewById<View>(R.id.fab_cancel_btn).performClick()
        assertTrue(viewer.isFinishing)
    }

    /**
     * Each row's sub_title is the first letter of its title, so "North Guard" gives "N".
     */
    private fun rows(vararg titles: String) = ArrayList(titles.map { ModelSearch().apply { title = it; sub_title = it.take(1) } })

    @Test
    fun pickerFiltersAndSetsOneInSingleModeOrTheCheckedInMultipleMode() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val activity = controller.get()
        val spinner = PCSpinner(activity)
        val chosen = ArrayList<String>()
        // The multiple-selection listener also receives the single pick, as the chosen list shows
        // after the first tap.
        spinner.setOnSelectMultipleListener { list -> chosen.addAll(list.map { it.title }) }
        spinner.setItems(rows("North Guard", "South Guard", "East Guard"))

        spinner.performClick()
        shadowOf(activity.mainLooper).idle()
        val list = spinner.pickerRows()
        assertEquals(3, list.adapter!!.itemCount)
        // Robolectric runs a filter's two steps at once; the worker thread's step alone keeps the shown rows.
        Filter::class.java.getDeclaredMethod("performFiltering", CharSequence::class.java).apply { isAccessible = true }
            .invoke((list.adapter as CustomListAdapter).filter, "east")
        assertEquals(3, list.adapter!!.itemCount)
        (list.rootView.findViewById<EditText>(com.selreno.mycustomspinner.R.id.search)).setText("south")
        // Typing into the search field starts a real filter whose result arrives later, so the
        // test waits until exactly one row remains.
        waitFor("the filter") { list.adapter!!.itemCount == 1 }
        list.layoutAndTap(0)
        assertEquals("South Guard", spinner.text.toString())
        assertEquals(listOf("South Guard"), chosen)

        chosen.clear()
        val dialog = MultipleDialog.newInstance("Guards", rows("A", "B", "C"), true, true)
        // The listener is given the spinner too, and the spinner's text is where the checked
        // titles end up.
        dialog.setListener({ checked -> chosen.addAll(checked.map { it.title }) }, spinner)
        dialog.show(activity.supportFragmentManager, "multi")
        shadowOf(activity.mainLooper).idle()
        val multi = dialog.requireView().findViewById<RecyclerView>(com.selreno.mycustomspinner.R.id.recyclerView)
        multi.layoutAndTap(0)
        multi.layoutAndTap(2)
        dialog.requireView().findViewById<View>(com.selreno.mycustomspinner.R.id.btn_select).performClick()
        // Checked titles are joined with ", " after each one, the last included.
        assertEquals("A, C, ", spinner.text.toString())
        assertEquals(listOf("A", "C"), chosen)

        // The picker is opened first so that a dialog fragment exists to be restored when the
        // activity is recreated.
        spinner.performClick()
        shadowOf(activity.mainLooper).idle()
        controller.recreate()
        shadowOf(activity.mainLooper).idle()
        assertNull("a dialog restored without its field closes", controller.get().supportFragmentManager.findFragmentByTag("PCSpinner"))
    }

    private fun RecyclerView.layoutAndTap(position: Int) {
        shadowOf(context.mainLooper).idle()
        findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(context.mainLooper).idle()
    }
}
