package com.example.ui.screens

// Alternative copy of the InvestorLocalCatalogScreen grid item, built from InvestorLocalCatalogItem.kt
// (the original item). This body came from InvestorLocalCatalogScreen's items block; it needs
// RhoexAddPieceRequest, ImageDownloader, RhoexProductThumbnail, addRhoexLineFromInvestor and
// startPurga, which exist nowhere. Kept out of the build.
//
//            items(items, key = { it.id?.toString() ?: it.codigo ?: it.nombre ?: "" }) { p ->
                val codUpper = p.codigo?.uppercase()?.trim().orEmpty()
                // The cached product is matched by id and supplies the presentation size, box
                // size, purchase price and offer flag.
                val fuente = cached.find { it.id == p.id }
                val stock = p.piezas
                // The presentation size comes from the item, then the cached product with the same
                // id, then 1.
                val pres = p.piezasPresentacion ?: fuente?.piezasPresentacion ?: 1
                val enCaja = p.piezasEnCaja ?: fuente?.piezasEnCaja
                val base = p.precioVenta ?: 0.0
                // Price per piece is the sale price split over the presentation size, clamped to
                // at least 1 so a zero or negative size cannot divide by zero. For example 120.0
                // with 12 pieces gives 10.0. The line takes the whole stock as its piece count.
                val req = RhoexAddPieceRequest(
                    codigo = p.codigo?.trim().orEmpty(),
                    nombre = p.nombre?.trim().orEmpty(),
                    unitario = base,
                    stock = stock,
                    tipoVenta = 0.0,
                    piezas = stock,
                    precioPresentacion = base,
                    piezasPresentacion = pres.coerceAtLeast(1),
                    precioPorPieza = base / pres.coerceAtLeast(1),
                    piezasEnCaja = enCaja,
                    imagenUrl = p.imagenUrl?.trim()?.takeIf { it.isNotEmpty() },
                )
                // Only lines with both a code and a name can go to the cart.
                val canSave = req.codigo.isNotBlank() && req.nombre.isNotBlank()
                // Reading the revision here makes it a key of the remember below, so each store
                // update invalidates every card's cached image choice.
                val rev = imageRev
                // Lookup order is the synced local file, then the image cache, then the server
                // URL. The block re-runs when the code, the base URL or the image store revision
                // changes, so new downloads show without leaving the screen.
                val imgSource: Any? = remember(codUpper, imgBase, rev) {
                    val d = ImageDownloader.localFileForSync(codUpper)
                    if (d != null) return@remember d
                    if (codUpper.isBlank()) return@remember null
                    if (ImageDownloader.hasCached(codUpper)) return@remember ImageDownloader.getCachedFile(codUpper)
                    // The URL is the base with trailing slashes trimmed, then "/imagenes/" and the
                    // upper-cased code. For example "base/" and "ab1" give
                    // "base/imagenes/AB1.jpg".
                    if (imgBase.isNotBlank() && p.hasImage) {
                        "${imgBase.trimEnd('/')}/imagenes/${codUpper}.jpg"
                    } else null
                }
                // A discount outside 0..100 is treated as absent. Zero is kept here but not shown
                // below.
                val dsc = p.descuentoPct.takeIf { it in 0..100 }
                val postedFlag = cached.find { it.id == p.id }
                // Purga is offered only for a cached product flagged as likely offer with a
                // positive sale price. It appears only under Agregar, so it also needs a code and
                // a name.
                val canStartPurga = postedFlag?.let { it.likelyFundoOferta == true && it.precioVenta > 0 } ?: false
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow),
                    shape = RoundedCornerShape(10.dp),
                    elevation = CardDefaults.cardElevation(defaultElevation = 1.dp)
                ) {
                    Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        RhoexProductThumbnail(
                            model = imgSource,
                            modifier = Modifier.size(84.dp),
                            enabled = true,
                            onClick = {
                                val u = imgSource ?: return@RhoexProductThumbnail
                                zoomImage = u.toString()
                                zoomCaption = p.nombre?.let { "${p.codigo.orEmpty()} · $it" } ?: p.codigo.orEmpty()
                            },
                            contentDescription = p.nombre ?: p.codigo.orEmpty()
                        )
                        Text(
                            text = p.codigo ?: "—",
                            style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.SemiBold,
                            color = MaterialTheme.colorScheme.primary
                        )
                        Text(
                            text = p.nombre ?: "—",
                            style = MaterialTheme.typography.bodySmall,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 2,
                            overflow = TextOverflow.Ellipsis
                        )
                        Text(
                            text = "pz ${formatPiezas(p.piezas)}",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = "Venta: ${money.format(p.precioVenta ?: 0.0)}",
                            style = MaterialTheme.typography.labelSmall
                        )
                        (fuente?.precioCompra ?: p.precioCompra)?.let { c ->
                            if (c > 0) {
                                // Purchase price prefers the cached product over the item and is
                                // hidden when it is zero or negative.
                                Text(
                                    text = "Compra: ${money.format(c)}",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                        if (dsc != null && dsc > 0) {
                            Text(
                                text = "-$dsc%",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.tertiary
                            )
                        }
                        if (fuente?.likelyFundoOferta == true) {
                            Text(
                                text = "Oferta",
                                style = MaterialTheme.typography.labelSmall,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.primary
                            )
                        }
                        if (canSave) {
                            Button(
                                onClick = { viewModel.addRhoexLineFromInvestor(req) },
                                modifier = Modifier.fillMaxWidth(),
                                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                                )
                            ) {
                                Text("Agregar", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                            }
                            // canStartPurga is only true when the cached lookup found a product,
                            // so fuente is non-null inside this branch.
                            if (canStartPurga) {
                                Spacer(Modifier.height(4.dp))
                                Button(
                                    onClick = { viewModel.startPurga(fuente!!) },
                                    modifier = Modifier.fillMaxWidth(),
                                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.tertiary,
                                        contentColor = MaterialTheme.colorScheme.onTertiary
                                    )
                                ) {
                                    Text("Purga", style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.Bold)
                                }
                            }
                        }
                    }
                }
//            }
