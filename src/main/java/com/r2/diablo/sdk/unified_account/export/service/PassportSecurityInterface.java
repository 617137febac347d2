package com.r2.diablo.sdk.unified_account.export.service;

/** The real-name / real-person component; its actions are served by the security module. */
public interface PassportSecurityInterface extends IComponent {
}
