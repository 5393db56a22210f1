package com.fendato.kolkatapolice.MultiSpinner

/**
 * One row of MultiSelectDialog: its id, its name and a detail shown beside the name.
 */
class MultiSelectModel(val id: Int, val name: String, val detail: String)
