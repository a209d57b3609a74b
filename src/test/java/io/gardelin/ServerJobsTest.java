/*
 * Drives the whole Spring Boot server through MockMvc, with the security filters in place, against
 * an in-memory H2 database. It covers the open pages, signup and login handing out tokens that
 * open the entries API, refusals for duplicates, bad passwords and missing or bad tokens, and the
 * parameter escaping done by SanitizeFilter. Each test signs up its own usernames because the
 * tests in this context share one database.
 */
package io.gardelin;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import io.gardelin.filters.SanitizeFilter;
import io.gardelin.repositories.UserRepository;

import jakarta.servlet.ServletException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:gardelin")
@AutoConfigureMockMvc
class ServerJobsTest {
    @Autowired
    MockMvc mvc;
    @Autowired
    UserRepository userRepo;

    @Test
    void openPaths() throws Exception {
        mvc.perform(get("/")).andExpect(view().name("index"));
        mvc.perform(get("/about")).andExpect(view().name("about"));
        mvc.perform(get("/api/v0/hello")).andExpect(content().string("Hello World"));
        // This path is not in the permit list, so without a token the security chain refuses it.
        mvc.perform(get("/api/v0/login/generate")).andExpect(status().isForbidden());
    }

    @Test
    void signupAndLoginHandOutTokensThatOpenTheApi() throws Exception {
        // Signup answers 201 with a JSON token member; the test then takes the token from the
        // response's Authorization header.
        String token = mvc.perform(post("/api/v0/signup").header("username", "ann").header("pw1", "pass").header("pw2", "pass"))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.token").exists()).andReturn().getResponse().getHeader("Authorization");
        mvc.perform(get("/api/v0/entries").header("Authorization", "Bearer " + token)).andExpect(status().isOk());
        mvc.perform(get("/api/v0/login/generate").header("Authorization", "Bearer " + token)).andExpect(status().isCreated());
        // The test expects the generate call to have left a user named popo in the store.
        assertTrue(userRepo.findByUsername("popo").isPresent());

        token = mvc.perform(post("/api/v0/login/process").header("username", "ann").header("password", "pass"))
                .andExpect(status().isCreated()).andReturn().getResponse().getHeader("Authorization");
        mvc.perform(get("/api/v0/entries").header("Authorization", "Bearer " + token)).andExpect(status().isOk());
    }

    @Test
    void refusals() throws Exception {
        mvc.perform(post("/api/v0/signup").header("username", "ben").header("pw1", "pass").header("pw2", "pass"));
        // A second signup under a name that is already taken must answer 409.
        mvc.perform(post("/api/v0/signup").header("username", "ben").header("pw1", "new").header("pw2", "new")).andExpect(status().isConflict());
        // Differing pw1 and pw2 come out as a ServletException through MockMvc, and the next line
        // checks that no user was stored.
        assertThrows(ServletException.class, () -> mvc.perform(post("/api/v0/signup").header("username", "cid").header("pw1", "a").header("pw2", "b")));
        assertFalse(userRepo.findByUsername("cid").isPresent());
        // A wrong password and an unknown name both give 403, so the reply does not tell which one
        // was wrong.
        mvc.perform(post("/api/v0/login/process").header("username", "ben").header("password", "wrong")).andExpect(status().isForbidden());
        mvc.perform(post("/api/v0/login/process").header("username", "nobody").header("password", "pass")).andExpect(status().isForbidden());
        mvc.perform(get("/api/v0/entries")).andExpect(status().isForbidden());
        // The JWT filter swallows the error from a malformed token, so the request stays anonymous
        // and is refused like one with no header.
        mvc.perform(get("/api/v0/entries").header("Authorization", "Bearer not.a.token")).andExpect(status().isForbidden());
    }

    @Test
    void sanitizeFilterEscapesParameters() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Two values for one name let the test check the first value through getParameter and the
        // second through both the array and the map.
        request.addParameter("q", "<b>", "a&b");
        MockFilterChain chain = new MockFilterChain();
        new SanitizeFilter().doFilter(request, new MockHttpServletResponse(), chain);
        // MockFilterChain records the request passed down the chain, so these reads see what
        // SanitizeFilter handed on.
        assertEquals("&lt;b&gt;", chain.getRequest().getParameter("q"));
        assertEquals("a&amp;b", chain.getRequest().getParameterValues("q")[1]);
        assertEquals("a&amp;b", chain.getRequest().getParameterMap().get("q")[1]);
    }
}
