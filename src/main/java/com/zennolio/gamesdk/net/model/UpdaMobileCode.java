package com.zennolio.gamesdk.net.model;

/**
 * The answer to an account-upgrade code request (accountUpCode): ret and msg only.
 */
public class UpdaMobileCode extends BaseData {
}
