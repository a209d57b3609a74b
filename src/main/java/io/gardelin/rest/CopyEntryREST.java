/*
 * REST endpoints for the signed-in user's clipboard entries: add one, fetch the newest, or fetch
 * all of them oldest first. Every query and save is keyed on the principal's name, so a user only
 * reads and writes their own entries. Content is stored exactly as it is received.
 */
package io.gardelin.rest;

import io.gardelin.client.CopyEntry;
import io.gardelin.client.CopyEntryRepository;

import java.security.Principal;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v0/entries")
public class CopyEntryREST {

	private final CopyEntryRepository copyRepo;

	@PostMapping
	public ResponseEntity<Void> addEntry(@RequestBody CopyEntry entry, Principal principal) {
		// Overwrites any author given in the body, so a client cannot file an entry under another
		// account.
		entry.setAuthor(principal.getName());
		copyRepo.save(entry);
		return new ResponseEntity<Void>(HttpStatus.CREATED);
	}

	@GetMapping("/last")
	public ResponseEntity<CopyEntry> lastEntry(Principal principal) {
		// An empty result becomes a 404, which RequestSender.sendGetReq turns into null.
		return ResponseEntity.of(copyRepo.findFirstByAuthorOrderByTimestampDesc(principal.getName()));
	}

	@GetMapping
	public List<CopyEntry> allEntries(Principal principal) {
		return copyRepo.findByAuthorOrderByTimestampAsc(principal.getName());
	}

	//Constructor-based injection:
	public CopyEntryREST(final CopyEntryRepository copyRepo) {
		this.copyRepo = copyRepo;
	}
}
