/*
 * Handles GET on the site root by returning the view name "index".
 */
package io.gardelin.controllers;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
class ComingSoonController {
    @GetMapping("/")
    public String hello() {
        return "index";
    }
}
