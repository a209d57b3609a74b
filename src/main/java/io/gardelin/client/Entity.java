package io.gardelin.client;

public @interface Entity {
}
