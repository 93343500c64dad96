/*
 * Shows a debug screen with one checkbox that mirrors the stored "enable_hello_live_player" switch
 * in PetSwitchStore and writes the new value back on every click.
 */
package com.hello.pet.support.devtool

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.support.R
import com.hello.pet.support.store.PetSwitchStore

class PetDevToolKit : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_dev_tool_layout)
        // Only the exact string "true" checks the box; a missing key falls back to "false", and
        // any other value leaves it unchecked.
        findViewById<CheckBox>(R.id.debug_live_player_select).isChecked = PetSwitchStore.getString("enable_hello_live_player", "false") == "true"
        findViewById<CheckBox>(R.id.debug_live_player_select).setOnClickListener(this::onCheckChanged)
    }

    fun initViews() {
    }

    private fun onCheckChanged(v: View) {
        val isChecked = findViewById<CheckBox>(R.id.debug_live_player_select).isChecked
        PetSwitchStore.saveString("enable_hello_live_player", if (isChecked) "true" else "false")
    }
}
