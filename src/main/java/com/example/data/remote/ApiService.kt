/*
 * Declares the HTTP contract the app uses to talk to its backend, covering inventory, reports,
 * investors, orders, cash register, WhatsApp, financial assistant and mobile endpoints. Retrofit
 * generates the implementation from the annotations: each suspend method maps to one request, and
 * the configured converter turns bodies into the model classes and back. Methods that return a
 * model class throw when the response is not successful. The one method that returns
 * Response<ResponseBody> hands back the status and the raw stream instead. The interface holds no
 * state, and each call is independent of the others.
 */
package com.example.data.remote

import com.example.data.model.AgregarProductoRequest
import com.example.data.model.ApkUpdateResponse
import com.example.data.model.CajaCerrarTurnoRequest
import com.example.data.model.CajaCerrarTurnoResponse
import com.example.data.model.CajaTurnoAbiertoResponse
import com.example.data.model.CatalogSyncResponse
import com.example.data.model.CatalogoGenerarRequest
import com.example.data.model.CatalogoGenerarResponse
import com.example.data.model.CategoriesResponse
import com.example.data.model.ClientesFrecuentesResponse
import com.example.data.model.ConfirmarRecepcionRequest
import com.example.data.model.CotizacionDesdeTextoRequest
import com.example.data.model.CotizacionDesdeTextoResponse
import com.example.data.model.CotizacionImportPdfResponse
import com.example.data.model.CotizacionesListResponse
import com.example.data.model.CotizacionesProveedorHistorialResponse
import com.example.data.model.CreateCotizacionRequest
import com.example.data.model.CreatePedidoRequest
import com.example.data.model.CreatePedidoResponse
import com.example.data.model.DashboardResumen
import com.example.data.model.EmpresaConfigResponse
import com.example.data.model.ExpenseReport
import com.example.data.model.GenerarNumeroCotizacionResponse
import com.example.data.model.GenerarPdfCotizacionProveedorRequest
import com.example.data.model.GenerarPdfCotizacionProveedorResponse
import com.example.data.model.GenericResponse
import com.example.data.model.HojaPedidoAlertaResponse
import com.example.data.model.HojaPedidoSugerenciaResponse
import com.example.data.model.IncomeReport
import com.example.data.model.InfoResponse
import com.example.data.model.Inversor
import com.example.data.model.InversoresResponse
import com.example.data.model.InvestorEarningsResponse
import com.example.data.model.InvestorEvidenceListResponse
import com.example.data.model.InvestorEvidenceMarkRequest
import com.example.data.model.InvestorMobileAnalysisResponse
import com.example.data.model.InvestorMobileOrderRequest
import com.example.data.model.InvestorMobilePanelResponse
import com.example.data.model.InvestorPinLoginRequest
import com.example.data.model.InvestorPinLoginResponse
import com.example.data.model.InvestorSalesResponse
import com.example.data.model.LocationsResponse
import com.example.data.model.MoverUbicacionRequest
import com.example.data.model.MovilEventosResponse
import com.example.data.model.MovilLoginUsuarioRequest
import com.example.data.model.MovilLoginUsuarioResponse
import com.example.data.model.MovilSesionDispositivoRequest
import com.example.data.model.MovilVentaTicketResponse
import com.example.data.model.PedidoDetailResponse
import com.example.data.model.PedidoVerificacionResponse
import com.example.data.model.PedidoVerificadorResponse
import com.example.data.model.PedidosListResponse
import com.example.data.model.PrepararWhatsappDocRequest
import com.example.data.model.PrepararWhatsappDocResponse
import com.example.data.model.PrepararWhatsappVentaRequest
import com.example.data.model.PrepararWhatsappVentaResponse
import com.example.data.model.ProductResponse
import com.example.data.model.ProductUbicacionesResponse
import com.example.data.model.ProductoProveedoresResponse
import com.example.data.model.ProveedorItem
import com.example.data.model.RegistroEnviarPcRequest
import com.example.data.model.RegistroEnviarPcResponse
import com.example.data.model.RegistroExportTextoRequest
import com.example.data.model.RegistroExportTextoResponse
import com.example.data.model.ReportFileResponse
import com.example.data.model.ReportGenerationRequest
import com.example.data.model.RhopoAlertaResponse
import com.example.data.model.RhopoContextoFiscalResponse
import com.example.data.model.RhopoDeclaracionRequest
import com.example.data.model.RhopoInformeResponse
import com.example.data.model.RonAvisoResponse
import com.example.data.model.RonComoVamosResponse
import com.example.data.model.RonConsejosResponse
import com.example.data.model.RonCopilotoResponse
import com.example.data.model.RonGastosAnalisisResponse
import com.example.data.model.RonPreguntaRequest
import com.example.data.model.RonPreguntaResponse
import com.example.data.model.RonSnapshotResponse
import com.example.data.model.RonValidarIniciarRequest
import com.example.data.model.RonValidarResponderRequest
import com.example.data.model.RonValidarResponse
import com.example.data.model.RutaReposicionResponse
import com.example.data.model.SalesReport
import com.example.data.model.SingleInversorResponse
import com.example.data.model.SingleProductResponse
import com.example.data.model.TicketCorteResponse
import com.example.data.model.UpdateProductStockRequest
import com.example.data.model.UpdatesManifestResponse
import com.example.data.model.WhatsappAnalyzeRequest
import com.example.data.model.WhatsappAnalyzeResponse
import com.example.data.model.WhatsappColaEnqueueRequest
import com.example.data.model.WhatsappColaListResponse
import com.example.data.model.WhatsappMacrosResponse
import com.example.data.model.WhatsappMacrosSaveRequest

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/**
 * An instance comes from Retrofit.create, which builds a proxy that reads each method's
 * annotations. Paths have no leading slash, so they resolve relative to the base URL and keep any
 * path prefix in it, as long as that base URL ends with a slash.
 */
interface ApiService {

    /**
     * Every filter is nullable and defaults to null, and Retrofit leaves out a query parameter
     * whose value is null, so a bare call sends no filters. limite and offset page the list:
     * limite=50 with offset=100 asks for the third page of 50.
     */
    @GET("api/inventario/productos")
    suspend fun getProducts(
        @Query("busqueda") busqueda: String? = null,
        @Query("limite") limite: Int? = null,
        @Query("offset") offset: Int? = null,
        @Query("categoria") categoria: String? = null,
        @Query("ubicacion") ubicacion: String? = null,
        @Query("stock") stock: String? = null,
        @Query("id_inversor") idInversor: Int? = null
    ): ProductResponse

    /**
     * The code goes in the query string rather than the path, so Retrofit URL-encodes spaces or
     * slashes in a scanned code instead of altering the route.
     */
    @GET("api/inventario/producto-por-codigo")
    suspend fun getProductByCode(@Query("codigo") codigo: String): SingleProductResponse

    /**
     * q is required, and fuzzy is a non-null String with a default, so fuzzy=auto is sent on every
     * call unless the caller passes another value.
     */
    @GET("api/productos/buscar")
    suspend fun searchProducts(
        @Query("q") query: String,
        @Query("fuzzy") fuzzy: String = "auto"
    ): ProductResponse

    /**
     * The id replaces {id} in the path.
     */
    @GET("api/productos/obtener/{id}")
    suspend fun getProductDetails(@Path("id") id: Int): SingleProductResponse


    /**
     * Takes no parameters and returns the categories inside a wrapper object.
     */
    @GET("api/categorias")
    suspend fun getCategories(): CategoriesResponse

    /**
     * The result is a bare list, with no wrapper object as in getCategories.
     */
    @GET("api/subcategorias")
    suspend fun getSubcategories(): List<String>


    /**
     * The three report methods take the same pair of date strings as plain text. The client does
     * not check their format, so callers must pass what the server parses.
     */
    @GET("api/reportes/ventas")
    suspend fun getSalesReport(
        @Query("fecha_inicio") fechaInicio: String,
        @Query("fecha_fin") fechaFin: String
    ): SalesReport

    /**
     * Same date-range query as the sales report, sent to the expenses path.
     */
    @GET("api/reportes/gastos")
    suspend fun getExpenseReport(
        @Query("fecha_inicio") fechaInicio: String,
        @Query("fecha_fin") fechaFin: String
    ): ExpenseReport

    /**
     * Same date-range query again, for the income path.
     */
    @GET("api/reportes/ingresos")
    suspend fun getIncomeReport(
        @Query("fecha_inicio") fechaInicio: String,
        @Query("fecha_fin") fechaFin: String
    ): IncomeReport


    /**
     * soloActivos is a non-null Boolean, so it is always sent, converted with toString to
     * solo_activos=false or solo_activos=true.
     */
    @GET("api/inversores")
    suspend fun getInversores(
        @Query("solo_activos") soloActivos: Boolean = false
    ): InversoresResponse

    /**
     * The PIN travels in the request body, so it does not appear in the URL or the query string.
     */
    @POST("api/inversores/login-pin")
    suspend fun loginInversorPin(@Body body: InvestorPinLoginRequest): InvestorPinLoginResponse

    /**
     * Earnings and sales share the same id path segment and date-range query, so one selected
     * range can be passed to both.
     */
    @GET("api/inversores/{id}/ganancias")
    suspend fun getInvestorEarnings(
        @Path("id") id: Int,
        @Query("fecha_inicio") fechaInicio: String,
        @Query("fecha_fin") fechaFin: String
    ): InvestorEarningsResponse

    /**
     * Same id and date parameters as getInvestorEarnings, for the sales path.
     */
    @GET("api/inversores/{id}/ventas")
    suspend fun getInvestorSales(
        @Path("id") id: Int,
        @Query("fecha_inicio") fechaInicio: String,
        @Query("fecha_fin") fechaFin: String
    ): InvestorSalesResponse

    /**
     * Create and update send the same Inversor type. For update, the path id names the record the
     * body applies to.
     */
    @POST("api/inversores")
    suspend fun createInversor(@Body inversor: Inversor): SingleInversorResponse

    /**
     * The path id and the body are sent together in one PUT.
     */
    @PUT("api/inversores/{id}")
    suspend fun updateInversor(
        @Path("id") id: Int,
        @Body inversor: Inversor
    ): SingleInversorResponse

    /**
     * Sends no body; the only result is the generic response wrapper.
     */
    @DELETE("api/inversores/{id}")
    suspend fun deleteInversor(@Path("id") id: Int): GenericResponse

    /**
     * Has no parameters; the whole summary comes back as one object.
     */
    @GET("api/dashboard/resumen")
    suspend fun getDashboardResumen(): DashboardResumen

    // ─── GENERADOR DE REPORTES ──────────────────────────────────────────────
    @POST("api/reportes/generar-pdf")
    suspend fun generatePdfReport(@Body request: ReportGenerationRequest): ReportFileResponse

    /**
     * Takes the same ReportGenerationRequest and returns the same ReportFileResponse as the PDF
     * variant, so one request object can go to either endpoint.
     */
    @POST("api/reportes/generar-html")
    suspend fun generateHtmlReport(@Body request: ReportGenerationRequest): ReportFileResponse

    /**
     * The body is a plain string map, which the converter serializes as an object keyed by the map
     * keys. The caller decides which keys to send.
     */
    @PUT("api/pedidos/{id}/estado")
    suspend fun updatePedidoEstado(
        @Path("id") id: Int,
        @Body body: Map<String, String>
    ): GenericResponse

    /**
     * Takes no parameters; returns the full supplier-quotation history.
     */
    @GET("api/cotizaciones-proveedores/historial")
    suspend fun getCotizacionesProveedorHistorial(): CotizacionesProveedorHistorialResponse

    /**
     * The id is placed under the supplier-quotation route.
     */
    @GET("api/cotizaciones-proveedores/{id}/pedido")
    suspend fun getPedidoVerificacion(@Path("id") id: Int): PedidoVerificacionResponse

    /**
     * Sends a typed request and gets back a typed response.
     */
    @POST("api/cotizaciones-proveedores/generar-pdf")
    suspend fun generarPdfCotizacionProveedor(
        @Body body: GenerarPdfCotizacionProveedorRequest
    ): GenerarPdfCotizacionProveedorResponse

    /**
     * No filters; returns every location.
     */
    @GET("api/ubicaciones/todas")
    suspend fun getLocations(): LocationsResponse

    /**
     * Sends a typed request and gets back the generic wrapper.
     */
    @POST("api/productos/agregar")
    suspend fun agregarProducto(@Body request: AgregarProductoRequest): GenericResponse

    /**
     * Both product updates POST to a product id. This one sends a typed request, while
     * updateProductFull sends an untyped string map, so with the map every value, numbers
     * included, must already be a string.
     */
    @POST("api/inventario/actualizar-producto/{id}")
    suspend fun updateProductStock(
        @Path("id") id: Int,
        @Body request: UpdateProductStockRequest
    ): GenericResponse

    /**
     * Only the keys present in the map are sent.
     */
    @POST("api/productos/actualizar/{id}")
    suspend fun updateProductFull(
        @Path("id") id: Int,
        @Body productData: Map<String, String>
    ): GenericResponse

    /**
     * The product id is the only parameter.
     */
    @GET("api/producto/{id}/ubicaciones")
    suspend fun getProductUbicaciones(
        @Path("id") id: Int,
    ): ProductUbicacionesResponse

    /**
     * The product id goes in the path and the move details go in the body.
     */
    @POST("api/inventario/mover-entre-ubicaciones/{id}")
    suspend fun moverEntreUbicaciones(
        @Path("id") id: Int,
        @Body request: MoverUbicacionRequest,
    ): GenericResponse

    @Multipart
    @POST("api/productos/subir-imagen")
    suspend fun subirImagenProducto(
        @Part imagen: MultipartBody.Part,
        @Part("codigo") codigo: okhttp3.RequestBody,
        @Part("id") productoId: okhttp3.RequestBody,
    ): GenericResponse

    // --- Proveedores ---
    @GET("api/proveedores")
    suspend fun getProveedores(): List<ProveedorItem>

    /**
     * The id is the product's numeric id, placed in the path.
     */
    @GET("api/inventario/productos/{id}/proveedores")
    suspend fun getProductoProveedores(
        @Path("id") productId: Int,
    ): ProductoProveedoresResponse

    // --- Sincronización de catálogo ---
    @GET("api/inventario/sync-catalogo")
    suspend fun syncCatalog(
        @Query("offset") offset: Int = 0,
        @Query("limite") limite: Int = 500,
    ): CatalogSyncResponse

    // Alias sin /inventario/
    @GET("api/sync-catalogo")
    suspend fun syncCatalogAlt(
        @Query("offset") offset: Int = 0,
        @Query("limite") limite: Int = 500,
    ): CatalogSyncResponse

    // --- Catálogos generados por el servidor ---
    @POST("api/catalogos/generar")
    suspend fun generarCatalogo(@Body body: CatalogoGenerarRequest): CatalogoGenerarResponse

    // --- Historial de pedidos ---
    @GET("api/pedidos/activos")
    suspend fun getPedidosActivos(
        @Query("estado") estado: String? = null,
    ): PedidosListResponse

    /**
     * estado is left out of the URL when null, so the full history comes back unfiltered.
     */
    @GET("api/pedidos/historial")
    suspend fun getPedidosHistorial(
        @Query("estado") estado: String? = null,
    ): PedidosListResponse

    /**
     * Both filters are optional and each is omitted when null. For example, passing only
     * proveedorId = 7 sends just proveedor_id=7.
     */
    @GET("api/pedidos")
    suspend fun getPedidos(
        @Query("estado") estado: String? = null,
        @Query("proveedor_id") proveedorId: Int? = null,
    ): PedidosListResponse

    /**
     * Returns one order's detail by numeric id.
     */
    @GET("api/pedidos/{id}")
    suspend fun getPedido(@Path("id") id: Int): PedidoDetailResponse

    // --- Caja ---
    @GET("api/caja/turno-abierto")
    suspend fun getCajaTurnoAbierto(): CajaTurnoAbiertoResponse

    /**
     * The closing data goes in a typed body.
     */
    @POST("api/caja/cerrar-turno")
    suspend fun cerrarCajaTurno(@Body body: CajaCerrarTurnoRequest): CajaCerrarTurnoResponse

    // --- Mantenimiento de tickets ---
    @GET("api/mantenimiento/tickets/estadisticas")
    suspend fun getTicketsEstadisticas(): GenericResponse

    @POST("api/mantenimiento/tickets/archivar")
    suspend fun archivarTickets(@Body body: Map<String, @JvmSuppressWildcards Any>): GenericResponse

    // --- WhatsApp: macros, cola de envío ---
    @GET("api/whatsapp/macros")
    suspend fun getWhatsappMacros(): WhatsappMacrosResponse

    /**
     * Posts to the same path that getWhatsappMacros reads from; the HTTP method selects read or
     * save.
     */
    @POST("api/whatsapp/macros")
    suspend fun saveWhatsappMacros(@Body request: WhatsappMacrosSaveRequest): GenericResponse

    /**
     * estado is omitted when null, which lists the whole queue.
     */
    @GET("api/whatsapp/cola-envio")
    suspend fun getWhatsappCola(
        @Query("estado") estado: String? = null,
    ): WhatsappColaListResponse

    /**
     * Adding, changing (PATCH) and removing (DELETE) queue entries all share the cola-envio path.
     * Queue entry ids are strings, unlike most numeric ids in this interface.
     */
    @POST("api/whatsapp/cola-envio")
    suspend fun enqueueWhatsappCola(@Body request: WhatsappColaEnqueueRequest): GenericResponse

    /**
     * PATCH sends only the string fields placed in the map.
     */
    @PATCH("api/whatsapp/cola-envio/{id}")
    suspend fun patchWhatsappCola(
        @Path("id") id: String,
        @Body body: Map<String, String>,
    ): GenericResponse

    /**
     * Removes the entry whose string id replaces {id}.
     */
    @DELETE("api/whatsapp/cola-envio/{id}")
    suspend fun deleteWhatsappCola(@Path("id") id: String): GenericResponse

    /**
     * The message goes in a typed body.
     */
    @POST("api/whatsapp/analizar-mensaje")
    suspend fun analizarMensajeWhatsapp(
        @Body request: WhatsappAnalyzeRequest,
    ): WhatsappAnalyzeResponse

    // --- Ticket de venta ---
    @GET("api/movil/venta/{id}/ticket")
    suspend fun getMovilVentaTicket(@Path("id") ventaId: Int): MovilVentaTicketResponse

    /**
     * The date is sent in a string map instead of a typed request, so its format is set by the
     * caller.
     */
    @PUT("api/inversores/{id}/fecha-nacimiento")
    suspend fun guardarFechaNacimientoInversor(
        @Path("id") id: Int,
        @Body body: Map<String, String>,
    ): GenericResponse

    /**
     * Both update endpoints are parameterless GETs and differ only in path and response type.
     */
    @GET("api/updates/apk")
    suspend fun getApkUpdate(): ApkUpdateResponse

    @GET("api/updates/manifest")
    suspend fun getUpdatesManifest(): UpdatesManifestResponse

    /**
     * Takes no parameters.
     */
    @GET("api/empresa")
    suspend fun getEmpresaConfig(): EmpresaConfigResponse

    // ─── Rhopo: asistente financiero ───────────────────────────────────────

    @GET("api/rhopo/contexto-fiscal")
    suspend fun getRhopoContextoFiscal(): RhopoContextoFiscalResponse

    /**
     * The two validation steps both return RonValidarResponse. The same handling can therefore
     * process the first reply and each later one.
     */
    @POST("api/rhopo/validar/iniciar")
    suspend fun postRhopoValidarIniciar(
        @Body body: RonValidarIniciarRequest,
    ): RonValidarResponse

    /**
     * Each answer is sent in its own typed request.
     */
    @POST("api/rhopo/validar/responder")
    suspend fun postRhopoValidarResponder(
        @Body body: RonValidarResponderRequest,
    ): RonValidarResponse

    /**
     * The snapshot, consejos and aviso endpoints take no parameters.
     */
    @GET("api/rhopo/snapshot")
    suspend fun getRhopoSnapshot(): RonSnapshotResponse

    @GET("api/rhopo/consejos")
    suspend fun getRhopoConsejos(): RonConsejosResponse

    @GET("api/rhopo/aviso")
    suspend fun getRhopoAviso(): RonAvisoResponse

    /**
     * Returns only the generic wrapper, with no assistant-specific data.
     */
    @POST("api/rhopo/declaracion")
    suspend fun postRhopoDeclaracion(@Body body: RhopoDeclaracionRequest): GenericResponse

    /**
     * The question goes in the request body.
     */
    @POST("api/rhopo/pregunta")
    suspend fun postRhopoPregunta(@Body body: RonPreguntaRequest): RonPreguntaResponse

    /**
     * clave replaces {clave} in the path and is URL-encoded by Retrofit.
     */
    @GET("api/rhopo/copiloto/{clave}")
    suspend fun getRhopoCopiloto(@Path("clave") clave: String): RonCopilotoResponse

    /**
     * fiscal is a non-null String defaulting to "1", so fiscal=1 is sent on every call unless the
     * caller overrides it.
     */
    @GET("api/rhopo/como-vamos")
    suspend fun getRhopoComoVamos(@Query("fiscal") fiscal: String = "1"): RonComoVamosResponse

    /**
     * Reuses RonComoVamosResponse, so the same parsing and display code handles both this and
     * getRhopoComoVamos.
     */
    @GET("api/rhopo/resumen-completo")
    suspend fun getRhopoResumenCompleto(): RonComoVamosResponse

    /**
     * Takes no parameters.
     */
    @GET("api/rhopo/gastos-analisis")
    suspend fun getRhopoGastosAnalisis(): RonGastosAnalisisResponse

    // Informe mensual; formato=json por defecto.
    @GET("api/rhopo/informe-mensual")
    suspend fun getRhopoInformeMensual(@Query("formato") formato: String = "json"): RhopoInformeResponse

    // Aviso proactivo.
    @GET("api/rhopo/alerta-proactiva")
    suspend fun getRhopoAlertaProactiva(): RhopoAlertaResponse

    // ─── Registro de sesión: exportar/enviar a PC ──────────────────────────

    @POST("api/registro-sesion/exportar-texto")
    suspend fun exportarRegistroTexto(
        @Body request: RegistroExportTextoRequest,
    ): RegistroExportTextoResponse

    /**
     * Export and send-to-PC each take their own typed request and response.
     */
    @POST("api/registro-sesion/enviar-pc")
    suspend fun enviarRegistroPc(
        @Body request: RegistroEnviarPcRequest,
    ): RegistroEnviarPcResponse

    /**
     * The device details go in a typed body; the reply is the generic wrapper.
     */
    @POST("api/movil/sesion-dispositivo")
    suspend fun registrarSesionDispositivo(
        @Body body: MovilSesionDispositivoRequest,
    ): GenericResponse

    /**
     * The credentials go in the request body, not the URL.
     */
    @POST("api/movil/login-usuario")
    suspend fun loginUsuarioMovil(@Body body: MovilLoginUsuarioRequest): MovilLoginUsuarioResponse

    /**
     * Only limite has a non-null default, so it is always sent, as 20 unless changed. Every other
     * parameter is left out when null; for example, calling with only rol = r sends
     * limite=20&rol=r.
     */
    @GET("api/movil/eventos-pendientes")
    suspend fun getEventosPendientes(
        @Query("limite") limite: Int = 20,
        @Query("rol") rol: String? = null,
        @Query("inversor_id") inversorId: Int? = null,
        @Query("device_id") deviceId: String? = null,
        @Query("dispositivo") dispositivo: String? = null,
        @Query("usuario") usuario: String? = null,
        @Query("esperar") esperar: Int? = null,
    ): MovilEventosResponse

    @POST("api/movil/eventos/{id}/leido")
    suspend fun marcarEventoLeido(
        @Path("id") id: String,
        @Query("device_id") deviceId: String? = null,
    ): GenericResponse

    /**
     * Takes no parameters.
     */
    @GET("api/movil/ruta-reposicion")
    suspend fun getRutaReposicion(): RutaReposicionResponse

    /**
     * codigo is required, and id is added only when productoId is not null. The alert endpoint
     * takes the same pair.
     */
    @GET("api/movil/hoja-pedido/sugerencia")
    suspend fun getHojaPedidoSugerencia(
        @Query("codigo") codigo: String,
        @Query("id") productoId: Int? = null,
    ): HojaPedidoSugerenciaResponse

    /**
     * Same parameters as the suggestion endpoint, for the alert path.
     */
    @GET("api/movil/hoja-pedido/alerta")
    suspend fun getHojaPedidoAlerta(
        @Query("codigo") codigo: String,
        @Query("id") productoId: Int? = null,
    ): HojaPedidoAlertaResponse

    /**
     * A parameterless GET.
     */
    @GET("api/info")
    suspend fun getInfo(): InfoResponse

    // --- Portal para inversores ---
    @GET("api/inversores/{id}/panel-movil")
    suspend fun getInvestorMobilePanel(
        @Path("id") id: Int,
        @Query("dias") dias: Int = 30,
    ): InvestorMobilePanelResponse

    /**
     * dias is a non-null Int, so it is always sent. Here it defaults to 90, while the panel
     * defaults to 30.
     */
    @GET("api/inversores/{id}/analisis-movil")
    suspend fun getInvestorMobileAnalysis(
        @Path("id") id: Int,
        @Query("dias") dias: Int = 90,
    ): InvestorMobileAnalysisResponse

    /**
     * The investor id goes in the path and the order in the body.
     */
    @POST("api/inversores/{id}/pedido-movil")
    suspend fun sendInvestorMobileOrder(
        @Path("id") id: Int,
        @Body body: InvestorMobileOrderRequest,
    ): GenericResponse

    /**
     * pendientes is an Int defaulting to 0, so pendientes=0 is sent unless the caller overrides
     * it.
     */
    @GET("api/inversores/{id}/evidencias")
    suspend fun listInvestorEvidence(
        @Path("id") id: Int,
        @Query("pendientes") pendientes: Int = 0,
    ): InvestorEvidenceListResponse

    /**
     * Each element of fotos becomes its own part, carrying the name set when it was built, so an
     * empty list adds no photo parts. origen and notas are non-null, so both text parts are always
     * present.
     */
    @Multipart
    @POST("api/inversores/{id}/evidencias")
    suspend fun uploadInvestorEvidence(
        @Path("id") id: Int,
        @Part fotos: List<MultipartBody.Part>,
        @Part("origen") origen: RequestBody,
        @Part("notas") notas: RequestBody,
    ): GenericResponse

    /**
     * The selection to mark goes in a typed body.
     */
    @POST("api/inversores/{id}/evidencias/marcar-entregadas")
    suspend fun markInvestorEvidenceDelivered(
        @Path("id") id: Int,
        @Body body: InvestorEvidenceMarkRequest,
    ): GenericResponse

    @GET("api/inversores/{id}/evidencias/{eid}/archivo")
    @Streaming
    suspend fun downloadInvestorEvidence(
        @Path("id") id: Int,
        @Path("eid") eid: Int,
    ): Response<ResponseBody>

    // --- Recepción / verificador de cotizaciones de proveedor ---
    @GET("api/cotizaciones-proveedores/verificador")
    suspend fun getPedidosVerificador(): PedidoVerificadorResponse

    /**
     * Verify and confirm-receipt take the same id and ConfirmarRecepcionRequest and differ only in
     * the last path segment. Calling the wrong one sends identical data to the other action.
     */
    @POST("api/cotizaciones-proveedores/{id}/verificar")
    suspend fun verificarPedidoProveedor(
        @Path("id") id: Int,
        @Body body: ConfirmarRecepcionRequest,
    ): GenericResponse

    /**
     * Same parameters as verificarPedidoProveedor, for the confirm-receipt path.
     */
    @POST("api/cotizaciones-proveedores/{id}/confirmar-recepcion")
    suspend fun confirmarRecepcionPedido(
        @Path("id") id: Int,
        @Body body: ConfirmarRecepcionRequest,
    ): GenericResponse

    /**
     * A single unnamed part; its form name and filename come from how the caller built the
     * MultipartBody.Part.
     */
    @Multipart
    @POST("api/cotizaciones/importar-pdf")
    suspend fun importarCotizacionPdf(
        @Part pdf: MultipartBody.Part,
    ): CotizacionImportPdfResponse

    /**
     * Lists quotations from the same path that crearCotizacion posts to.
     */
    @GET("api/cotizaciones")
    suspend fun getCotizaciones(): CotizacionesListResponse

    /**
     * Takes no parameters.
     */
    @GET("api/cotizaciones/generar-numero")
    suspend fun generarNumeroCotizacion(): GenerarNumeroCotizacionResponse

    /**
     * The source text goes in a typed body.
     */
    @POST("api/cotizaciones/desde-texto")
    suspend fun cotizacionDesdeTexto(@Body request: CotizacionDesdeTextoRequest): CotizacionDesdeTextoResponse

    /**
     * POST to the path that getCotizaciones reads from.
     */
    @POST("api/cotizaciones")
    suspend fun crearCotizacion(@Body request: CreateCotizacionRequest): GenericResponse

    /**
     * q is optional and is left out when null.
     */
    @GET("api/inversores/{id}/tickets-corte")
    suspend fun buscarTicketCorte(
        @Path("id") id: Int,
        @Query("q") q: String? = null,
    ): TicketCorteResponse

    /**
     * Returns its own CreatePedidoResponse, unlike most POSTs here that return GenericResponse.
     */
    @POST("api/pedidos")
    suspend fun crearPedido(@Body request: CreatePedidoRequest): CreatePedidoResponse

    /**
     * Takes no parameters.
     */
    @GET("api/clientes-frecuentes/listar")
    suspend fun getClientesFrecuentes(): ClientesFrecuentesResponse

    /**
     * The client and supplier quotation variants share the request and response types and differ
     * only in route. The sale variant has its own types.
     */
    @POST("api/cotizaciones/{id}/preparar-whatsapp")
    suspend fun prepararWhatsappCotizacionCliente(
        @Path("id") id: Int,
        @Body body: PrepararWhatsappDocRequest,
    ): PrepararWhatsappDocResponse

    /**
     * Same types as the client variant, on the supplier-quotation route.
     */
    @POST("api/cotizaciones-proveedores/{id}/preparar-whatsapp")
    suspend fun prepararWhatsappCotizacionProveedor(
        @Path("id") id: Int,
        @Body body: PrepararWhatsappDocRequest,
    ): PrepararWhatsappDocResponse

    /**
     * The path id is a sale id, passed as ventaId.
     */
    @POST("api/movil/venta/{id}/preparar-whatsapp")
    suspend fun prepararWhatsappVenta(
        @Path("id") ventaId: Int,
        @Body body: PrepararWhatsappVentaRequest,
    ): PrepararWhatsappVentaResponse
}
