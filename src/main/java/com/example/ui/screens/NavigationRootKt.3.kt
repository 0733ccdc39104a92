package com.example.ui.screens

import androidx.compose.runtime.MutableState
import com.example.data.model.Product
import com.example.ui.viewmodel.AdminViewModel

internal fun navigationRootLambda156(state: MutableState<Product?>) {
    navigationRootLambda9(state, null)
}

internal fun navigationRootLambda158(state: MutableState<Boolean>) {
    navigationRootLambda15(state, false)
}

internal fun navigationRootLambda160(state: MutableState<Boolean>) {
    navigationRootLambda18(state, false)
}

internal fun navigationRootLambda162(state: MutableState<Boolean>) {
    navigationRootLambda21(state, false)
}

internal fun navigationRootLambda164(state: MutableState<Boolean>, state1: MutableState<AltaDraft>) {
    navigationRootLambda24(state, false)
    navigationRootLambda27(state1, AltaDraft())
}

/**
 * This is the only handler here that calls the view model rather than a state helper. Its effect
 * depends on refreshCatalog alone.
 */
internal fun navigationRootLambda166(model: AdminViewModel) {
    model.refreshCatalog()
}

internal fun navigationRootLambda168(state: MutableState<Boolean>) {
    navigationRootLambda30(state, false)
}

internal fun navigationRootLambda170(state: MutableState<Product?>, it: Product) {
    navigationRootLambda9(state, it)
}

internal fun navigationRootLambda172(
    state: MutableState<AltaDraft>,
    state1: MutableState<Boolean>,
    draft: AltaDraft
) {
    navigationRootLambda27(state, draft)
    navigationRootLambda24(state1, true)
}

internal fun navigationRootLambda174(state: MutableState<Boolean>, state1: MutableState<Boolean>) {
    navigationRootLambda30(state, false)
    navigationRootLambda36(state1, true)
}

internal fun navigationRootLambda176(state: MutableState<Boolean>) {
    navigationRootLambda33(state, false)
}

internal fun navigationRootLambda178(state: MutableState<Boolean>) {
    navigationRootLambda33(state, false)
}

internal fun navigationRootLambda180(state: MutableState<Boolean>) {
    navigationRootLambda30(state, true)
}

internal fun navigationRootLambda182(state: MutableState<Boolean>) {
    navigationRootLambda36(state, false)
}

internal fun navigationRootLambda184(state: MutableState<Boolean>) {
    navigationRootLambda33(state, true)
}

internal fun navigationRootLambda186(state: MutableState<Boolean>) {
    navigationRootLambda42(state, false)
}

internal fun navigationRootLambda188(state: MutableState<Boolean>) {
    navigationRootLambda45(state, false)
}

internal fun navigationRootLambda190(state: MutableState<Boolean>) {
    navigationRootLambda48(state, false)
}

internal fun navigationRootLambda192(state: MutableState<AltaDraft>, state1: MutableState<Boolean>) {
    navigationRootLambda27(state, AltaDraft())
    navigationRootLambda24(state1, true)
}

internal fun navigationRootLambda194(state: MutableState<Boolean>) {
    navigationRootLambda30(state, true)
}

internal fun navigationRootLambda196(state: MutableState<Boolean>) {
    navigationRootLambda36(state, true)
}

internal fun navigationRootLambda198(state: MutableState<Boolean>) {
    navigationRootLambda51(state, false)
}

internal fun navigationRootLambda200(state: MutableState<Boolean>) {
    navigationRootLambda54(state, false)
}

/**
 * All three values go out from one call, false, null and false, so these states never change
 * separately through this handler.
 */
internal fun navigationRootLambda202(
    state: MutableState<Boolean>,
    state1: MutableState<String?>,
    state2: MutableState<Boolean>
) {
    navigationRootLambda57(state, false)
    navigationRootLambda60(state1, null)
    navigationRootLambda63(state2, false)
}

/**
 * Both states receive false in one call, each through a different helper.
 */
internal fun navigationRootLambda204(state: MutableState<Boolean>, state1: MutableState<Boolean>) {
    navigationRootLambda66(state, false)
    navigationRootLambda72(state1, false)
}

internal fun navigationRootLambda206(state: MutableState<Boolean>) {
    navigationRootLambda39(state, false)
}

internal fun navigationRootLambda208(state: MutableState<Boolean>) {
    navigationRootLambda75(state, false)
}

internal fun navigationRootLambda210(state: MutableState<Boolean>) {
    navigationRootLambda78(state, false)
}

internal fun navigationRootLambda212(state: MutableState<Boolean>) {
    navigationRootLambda81(state, false)
}

internal fun navigationRootLambda214(state: MutableState<Boolean>) {
    navigationRootLambda30(state, true)
}

internal fun navigationRootLambda216(state: MutableState<Boolean>) {
    navigationRootLambda84(state, false)
}

internal fun navigationRootLambda218(state: MutableState<Boolean>) {
    navigationRootLambda93(state, false)
}

internal fun navigationRootLambda220(state: MutableState<Boolean>) {
    navigationRootLambda96(state, false)
}

internal fun navigationRootLambda222(state: MutableState<Product?>, it: Product) {
    navigationRootLambda9(state, it)
}

internal fun navigationRootLambda224(state: MutableState<Boolean>) {
    navigationRootLambda99(state, false)
}

/**
 * This handler passes false to navigationRootLambda99 first, then true to navigationRootLambda21
 * for a second state.
 */
internal fun navigationRootLambda226(state: MutableState<Boolean>, state1: MutableState<Boolean>) {
    navigationRootLambda99(state, false)
    navigationRootLambda21(state1, true)
}

internal fun navigationRootLambda228(state: MutableState<Boolean>) {
    navigationRootLambda90(state, false)
}

internal fun navigationRootLambda230(state: MutableState<Boolean>) {
    navigationRootLambda90(state, true)
}

/**
 * The body matches navigationRootLambda178, which calls navigationRootLambda33 with false.
 */
internal fun navigationRootLambda232(state: MutableState<Boolean>) {
    navigationRootLambda15(state, true)
}

internal fun navigationRootLambda234(state: MutableState<Boolean>) {
    navigationRootLambda18(state, true)
}

internal fun navigationRootLambda236(state: MutableState<Boolean>) {
    navigationRootLambda21(state, true)
}

internal fun navigationRootLambda238(state: MutableState<Boolean>) {
    navigationRootLambda57(state, true)
}

internal fun navigationRootLambda240(state: MutableState<Boolean>) {
    navigationRootLambda87(state, false)
}

internal fun navigationRootLambda242(state: MutableState<Product?>, matchingProduct: Product) {
    navigationRootLambda9(state, matchingProduct)
}

internal fun navigationRootLambda244(state: MutableState<Boolean>) {
    navigationRootLambda12(state, false)
}

/**
 * Every one of these functions has the same body, passing null to navigationRootLambda102. Each is
 * a separate function, and none takes a value of its own.
 */
internal fun navigationRootLambda246(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda248(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda250(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda252(state: MutableState<Boolean>) {
    navigationRootLambda36(state, true)
}

internal fun navigationRootLambda254(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda256(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda258(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda260(state: MutableState<InvestorToolDest?>) {
    navigationRootLambda102(state, null)
}

internal fun navigationRootLambda262(state: MutableState<Boolean>) {
    navigationRootLambda30(state, true)
}
