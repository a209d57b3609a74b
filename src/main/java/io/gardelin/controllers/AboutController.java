/*
 * Handles GET /about by returning the view name "about" for the template engine.
 */
package io.gardelin.controllers;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;

@Controller
class AboutController {
    @GetMapping("/about")
    public String about() {
        return "about";
    }
}
