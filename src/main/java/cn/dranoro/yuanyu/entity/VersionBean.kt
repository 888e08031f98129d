/*
 * Data holder for a version check: new-version flag, download and update text.
 */
package cn.dranoro.yuanyu.entity

data class VersionBean (var purose:Int, var HaveNewVersion:Boolean, var Download:String, var UpdateContent:String)
