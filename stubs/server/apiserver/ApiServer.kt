// Stand-in for the traffic cases API server (it can't be had here): the URLs that the app posts
// to, answering from data.json beside this file, over HTTPS on 127.0.0.1 with the certificate of
// apiserver.p12 beside it. Start it with main(), or ApiServer.start() from a test.
package apiserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.InputStreamReader
import java.net.BindException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

object ApiServer {
    const val PORT = 6002
    private val PASSWORD = "apiserver".toCharArray()

    private val data: JsonObject =
        JsonParser.parseReader(InputStreamReader(ApiServer::class.java.getResourceAsStream("data.json")!!)).asJsonObject
    private val apiKeys = HashMap<String, JsonObject>()
    private val uploads = HashMap<String, Int>()
    private val cases: JsonArray = data.getAsJsonArray("cases")
    private var nextCaseNo = 1001
    private var server: HttpServer? = null

    /** Starts the server once; where another test class loader started it already, that one serves. */
    @Synchronized
    fun start(port: Int = PORT) {
        if (server != null) return
        try {
            server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
                httpsConfigurator = HttpsConfigurator(tls())
                createContext("/ctcasesapps/Api/getGUARDpsList") { json(it, ::guardPsList) }
                createContext("/ctcasesapps/Api/citationLoginBygpfMobile") { json(it, ::login) }
                createContext("/ctcasesapps/Api/getVehicleTypeByVehicleNo") { json(it, withKey(::vehicleTypes)) }
                createContext("/ctcasesapps/Api/getUScodeByVehicleTypeforKMC") { json(it, withKey(::kmcOffences)) }
                createContext("/ctcasesapps/Api/getUScodeByVehicleType") { json(it, withKey(::offences)) }
                createContext("/ctcasesapps/Beat_code/getBeatDetails") { json(it, withKey(::beat)) }
                createContext("/ctcasesapps/Api/imgUpload", ::upload)
                createContext("/ctcasesapps/FendatoInsertApp/getFendatoInsertApp") { json(it, withKey(::insertCase)) }
                createContext("/ctcasesapps/Individual/getIndIvidualDetails") { json(it, withKey(::individualCases)) }
                start()
            }
        } catch (e: BindException) {
            // Already served on this port.
        }
    }

    /** TLS with the key and self-signed certificate of apiserver.p12, which the tests' JVM trusts. */
    private fun tls(): SSLContext {
        val keys = KeyStore.getInstance("PKCS12").apply { load(ApiServer::class.java.getResourceAsStream("apiserver.p12"), PASSWORD) }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASSWORD) }
        return SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
    }

    private fun ok(result: JsonElement, message: String = "Success") = JsonObject().apply {
        addProperty("status", 1)
        addProperty("message", message)
        add("result", result)
    }

    private fun refused(message: String) = JsonObject().apply {
        addProperty("status", 0)
        addProperty("message", message)
        addProperty("error", message)
        add("result", JsonArray())
    }

    private fun JsonObject.str(key: String) = get(key)?.asString ?: ""

    private fun json(exchange: HttpExchange, handler: (JsonObject) -> JsonObject) {
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val answer = if (exchange.requestMethod != "POST") refused("POST only")
        else handler(if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject)
        respond(exchange, answer.toString())
    }

    private fun respond(exchange: HttpExchange, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The other URLs answer only to the api key that a sign-in handed out. */
    private fun withKey(handler: (JsonObject, JsonObject) -> JsonObject): (JsonObject) -> JsonObject = { request ->
        val officer = apiKeys[request.str("api_key")]
        if (officer == null) refused("Invalid API key") else handler(request, officer)
    }

    private fun guardPsList(request: JsonObject): JsonObject {
        val division = request.str("posting_division")
        val second = if (division == "XXXX") {
            JsonArray().apply { data.getAsJsonArray("divisions").forEach { d -> add(JsonObject().apply {
                addProperty("SLNO", d.asJsonObject.str("SLNO"))
                addProperty("DIV", d.asJsonObject.str("DIV"))
            }) } }
        } else {
            data.getAsJsonArray("divisions").map { it.asJsonObject }.firstOrNull { it.str("DIV") == division }
                ?.getAsJsonArray("stations") ?: return refused("Unknown division")
        }
        return ok(JsonArray().apply { add(data.getAsJsonArray("guards")); add(second) })
    }

    private fun login(request: JsonObject): JsonObject {
        if (request.str("iemi").isEmpty()) return refused("Device not identified")
        val officer = data.getAsJsonArray("officers").map { it.asJsonObject }.firstOrNull {
            it.str("gpf_no") == request.str("gpf_no") && it.str("mobile") == request.str("mobile") &&
                it.str("grd_cd") == request.str("grd_cd")
        } ?: return refused("Invalid GPF No., mobile no. or guard")
        val key = apiKeys.entries.firstOrNull { it.value === officer }?.key ?: UUID.randomUUID().toString()
        apiKeys[key] = officer
        return ok(officer.deepCopy().apply { addProperty("api_key", key) }, "Login Successful")
    }

    /** Where a list is read from index 1, its first row heads the list. */
    private fun headed(head: JsonObject, rows: Iterable<JsonElement>) = JsonArray().apply { add(head); rows.forEach { add(it) } }

    private fun vehicleTypes(request: JsonObject, officer: JsonObject): JsonObject {
        val types = data.getAsJsonObject("vehicles").getAsJsonArray(request.str("vehicle_no"))
            ?: return refused("Vehicle Not Found")
        if (types.size() == 1) return ok(types)
        return ok(headed(JsonObject().apply { addProperty("VECH_CD", ""); addProperty("VECH_TYPE", "Select Vehicle Type") }, types))
    }

    private fun offences(request: JsonObject, officer: JsonObject): JsonObject {
        val byType = data.getAsJsonObject("offences_by_type").getAsJsonArray(request.str("vehicle_type"))
        val byCd = data.getAsJsonObject("offences_by_cd").getAsJsonArray(request.str("vehicle_cd"))
        if (byType == null || byCd == null) return refused("No Offence Found")
        val named = byCd.map { name -> JsonObject().apply { addProperty("OFFNM", name.asString) } }
        return ok(JsonObject().apply {
            add("by_vehicle_type", byType)
            add("by_vehicle_cd", headed(JsonObject().apply { addProperty("OFFNM", "Select Offence") }, named))
        })
    }

    private fun kmcOffences(request: JsonObject, officer: JsonObject): JsonObject {
        val named = data.getAsJsonArray("kmc_offences").map { name -> JsonObject().apply { addProperty("name", name.asString) } }
        return ok(headed(JsonObject().apply { addProperty("name", "Select Offence") }, named))
    }

    private fun beat(request: JsonObject, officer: JsonObject): JsonObject {
        val name = data.getAsJsonObject("beats").getAsJsonObject(request.str("grd_off_cd"))?.get(request.str("beat"))
            ?: return refused("No Beat Found")
        return ok(JsonArray().apply { add(JsonObject().apply { addProperty("beatnm", name.asString) }) })
    }

    /** Keeps the size of each photo posted as the multipart part casePic, by its file name. */
    private fun upload(exchange: HttpExchange) {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "") ?: ""
        val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        val part = body.split("--$boundary").firstOrNull { it.contains("name=\"casePic\"") }
        val fileName = part?.let { Regex("filename=\"([^\"]+)\"").find(it)?.groupValues?.get(1) }
        val content = part?.substringAfter("\r\n\r\n", "")?.removeSuffix("\r\n") ?: ""
        val stored = boundary.isNotEmpty() && fileName != null && content.isNotEmpty()
        if (stored) uploads[fileName!!] = content.length
        respond(exchange, JsonObject().apply { addProperty("upload", if (stored) "Successful" else "Failed") }.toString())
    }

    private fun insertCase(request: JsonObject, officer: JsonObject): JsonObject {
        if (request.str("ppcd") != officer.str("gpf_no")) return refused("Officer does not match the api key")
        if (!uploads.containsKey(request.str("picname") + ".jpg")) return refused("Vehicle photo not uploaded")
        val booked = cases.any {
            it.asJsonObject.str("VECH_NO") == request.str("vechno") && it.asJsonObject.str("VIO_US_CD") == request.str("offence")
        }
        val caseNo = if (booked) "Already Exists" else (nextCaseNo++).toString()
        if (!booked) cases.add(JsonObject().apply {
            addProperty("ppcd", request.str("ppcd"))
            addProperty("VECH_NO", request.str("vechno"))
            addProperty("CASENO", caseNo)
            addProperty("VIO_US_CD", request.str("offence"))
            addProperty("VECH_TYPE_CD", request.str("vechcd"))
        })
        return ok(JsonArray().apply { add(JsonObject().apply { addProperty("CaseNo", caseNo) }) }, "Case Inserted")
    }

    private fun individualCases(request: JsonObject, officer: JsonObject): JsonObject {
        val own = cases.map { it.asJsonObject }.filter { it.str("ppcd") == request.str("gpf_no") }
        if (own.isEmpty()) return refused("No Case Found")
        return ok(JsonArray().apply { own.forEach { add(it) } }, own.size.toString() + " Case Found")
    }
}

fun main() {
    ApiServer.start()
    println("API server stand-in on https://127.0.0.1:" + ApiServer.PORT)
}
