/*
 * Holds one prosecution case as strings; Serializable, so it can be put into a Bundle.
 */
package com.fendato.kolkatapolice.Model

import java.io.Serializable

class ModelProsecution : Serializable {
    var vehicle_no = ""
    var case_no = ""
    var offence = ""
    var v_type = ""
}
