/*
 * Shows a titled list dialog whose rows draw their text in itemColor, hands the tapped item and
 * its index to onSelect, then dismisses the dialog.
 */
package com.evnovio.kutil.view

import android.app.AlertDialog
import android.content.Context
import android.widget.ArrayAdapter
import android.widget.TextView

object DialogTools {

    /**
     * A list of items of which one is chosen; the choice is reported with its position.
     */
    @JvmStatic
    fun showOneSelectDialog(context: Context, items: MutableList<String>, title: String,
                            onSelect: (CharSequence, Int) -> Unit, itemColor: Int) {
        val adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            // The cast holds because simple_list_item_1 is a single TextView.
            override fun getView(position: Int, convertView: android.view.View?, parent: android.view.ViewGroup) =
                    super.getView(position, convertView, parent).also { (it as TextView).setTextColor(itemColor) }
        }
        AlertDialog.Builder(context)
                .setTitle(title)
                .setAdapter(adapter) { dialog, which ->
                    onSelect(items[which], which)
                    // Dismiss comes after onSelect, so the dialog is still open while the callback
                    // runs.
                    dialog.dismiss()
                }
                .show()
    }
}
