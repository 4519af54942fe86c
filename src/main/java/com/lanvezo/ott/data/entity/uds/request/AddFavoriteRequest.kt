/*
 * Wraps favorite records to be added, inside a request carrying account credentials.
 */
package com.lanvezo.ott.data.entity.uds.request

class AddFavoriteRequest(val favorites: List<FavoriteData>) : UdsRequest()
