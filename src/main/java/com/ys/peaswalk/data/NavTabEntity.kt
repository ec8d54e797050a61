package com.ys.peaswalk.data

/** A bottom-navigation tab: its route (query allowed) and its title. */
class NavTabEntity {
    var path: String = ""
    var name: String = ""
}
