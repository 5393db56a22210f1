package com.fendato.kolkatapolice.Model

class ModelProsecution {
    var vehicle_no = ""
    var case_no = ""
    var offence = ""
    var v_type = ""
}
