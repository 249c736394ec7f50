-- Schema der Obtavik-Datenbank (Sattelwerk Profiler).
-- Benutzer sind PostgreSQL-Login-Rollen in der Gruppe obtavik_benutzer; die vh_*-Sichten
-- zeigen nur die Daten des Händlers des handelnden Benutzers (GetBenutzerId()).

SET client_min_messages = warning;

-- Version, Konfiguration, Bilder, Stil, Länder, Shophinweise
CREATE TABLE dbversion (major int NOT NULL, minor int NOT NULL, revision int NOT NULL);
CREATE TABLE config (name text PRIMARY KEY, wert text);
CREATE TABLE bilder (name text PRIMARY KEY);
CREATE TABLE style (style_id serial PRIMARY KEY, selektor text NOT NULL, deklaration text NOT NULL);
CREATE TABLE laender (land text PRIMARY KEY, bezeichnung text NOT NULL);
CREATE TABLE shophinweise (aktionstext text, versandtext text);

-- Händler und Personen
CREATE SEQUENCE seq_haendler;
CREATE SEQUENCE seq_personen;
CREATE TABLE haendler (
    haendler_id int PRIMARY KEY DEFAULT nextval('seq_haendler'),
    firma text NOT NULL, strasse text, plz text, ort text, land text REFERENCES laender,
    telefon text, email text, rabatt numeric);
CREATE TABLE personen (
    pers_id int PRIMARY KEY DEFAULT nextval('seq_personen'),
    haendler_id int REFERENCES haendler,
    vorname text, name text,
    benutzer name UNIQUE NOT NULL,   -- PostgreSQL-Rolle
    rolle int NOT NULL,              -- 1 Admin, 2 Händler, 3 Verkäufer
    funktionen int);                 -- Händler: 1 Händler und Verkäufer, 2 nur Händler

-- handelnder Benutzer einer Verbindung, wenn ein Admin sich als ein anderer anmeldet
CREATE TABLE sitzungen (pid int PRIMARY KEY, admin name NOT NULL, benutzer name NOT NULL);

CREATE FUNCTION GetBenutzer() RETURNS name LANGUAGE sql STABLE SECURITY DEFINER AS $$
    SELECT coalesce((SELECT benutzer FROM sitzungen WHERE pid = pg_backend_pid() AND admin = session_user),
                    session_user)
$$;
CREATE FUNCTION GetBenutzerId() RETURNS int LANGUAGE sql STABLE SECURITY DEFINER AS $$
    SELECT pers_id FROM personen WHERE benutzer = GetBenutzer()
$$;
CREATE FUNCTION GetHaendlerId() RETURNS int LANGUAGE sql STABLE SECURITY DEFINER AS $$
    SELECT haendler_id FROM personen WHERE benutzer = GetBenutzer()
$$;
CREATE FUNCTION GetFunktionen() RETURNS int LANGUAGE sql STABLE SECURITY DEFINER AS $$
    SELECT funktionen FROM personen WHERE benutzer = GetBenutzer()
$$;
-- Anmeldung als man selbst: Rolle des Benutzers
CREATE FUNCTION Login() RETURNS int LANGUAGE plpgsql SECURITY DEFINER AS $$
BEGIN
    DELETE FROM sitzungen WHERE pid = pg_backend_pid();
    RETURN (SELECT rolle FROM personen WHERE benutzer = session_user);
END $$;
-- Anmeldung eines Admins als ein anderer Benutzer, für den Rest der Verbindung
CREATE FUNCTION Login(text) RETURNS int LANGUAGE plpgsql SECURITY DEFINER AS $$
DECLARE
    r int;
BEGIN
    IF (SELECT rolle FROM personen WHERE benutzer = session_user) IS DISTINCT FROM 1 THEN
        RAISE EXCEPTION 'Keine Berechtigung zur Anmeldung als %', $1;
    END IF;
    SELECT rolle INTO r FROM personen WHERE benutzer = $1;
    IF r IS NULL THEN
        RAISE EXCEPTION 'Unbekannter Benutzer %', $1;
    END IF;
    INSERT INTO sitzungen VALUES (pg_backend_pid(), session_user, $1)
        ON CONFLICT (pid) DO UPDATE SET admin = EXCLUDED.admin, benutzer = EXCLUDED.benutzer;
    RETURN r;
END $$;

-- Einsatzbereiche
CREATE TABLE einsatzbereiche (
    einsbereich_id int PRIMARY KEY, bezeichnung text NOT NULL,
    teilbereich text,                        -- Überschrift der Teilbereiche
    eindeutig boolean NOT NULL DEFAULT true, -- eine Bedingung (Radio) oder mehrere (Check)
    erlaeuterung text NOT NULL DEFAULT '',   -- Text oder <html>
    messgroesse_teilbereich text,            -- 'sitzknochenabstand' oder '_...'
    messgroesse_bedingung text,              -- 'griffweite', 'gewicht', 'fusslaenge', 'koerpermasse' oder '_...'
    reihenfolge int);
CREATE TABLE einsatzteilbereiche (
    einsteilbereich_id int PRIMARY KEY, einsbereich_id int NOT NULL REFERENCES einsatzbereiche,
    bezeichnung text NOT NULL, wert_min numeric, wert_max numeric, reihenfolge int);
CREATE TABLE einsatzbedingungen (
    einsbedingung_id int PRIMARY KEY, einsbereich_id int NOT NULL REFERENCES einsatzbereiche,
    einsteilbereich_id int NOT NULL REFERENCES einsatzteilbereiche,
    bezeichnung text NOT NULL, wert_min numeric, wert_max numeric, reihenfolge int);

-- Produkte
CREATE TABLE produktarten (prodart_id int PRIMARY KEY, produktart text NOT NULL, suche boolean NOT NULL DEFAULT true);
CREATE VIEW suchproduktarten AS SELECT prodart_id, produktart FROM produktarten WHERE suche;
CREATE TABLE einsbereichprodart (
    einsbereich_id int REFERENCES einsatzbereiche, prodart_id int REFERENCES produktarten,
    PRIMARY KEY (einsbereich_id, prodart_id));
CREATE TABLE produktgruppen (prodgruppe_id int PRIMARY KEY, gruppe text NOT NULL);
CREATE TABLE produkte (
    produkt_id int PRIMARY KEY, prodart_id int REFERENCES produktarten,
    prodgruppe_id int REFERENCES produktgruppen, bezeichnung text NOT NULL);
CREATE TABLE ausfuehrungen (
    ausfuehrung_id int PRIMARY KEY, produkt_id int NOT NULL REFERENCES produkte,
    bezeichnung text NOT NULL, bildname text NOT NULL DEFAULT '', beschreibung text NOT NULL DEFAULT '',
    wawinummer text, ekpreis numeric, vkbruttopreis numeric, preiseinheit int NOT NULL DEFAULT 1, lieferbar text);
CREATE TABLE bewertungen (
    ausfuehrung_id int REFERENCES ausfuehrungen, einsbedingung_id int REFERENCES einsatzbedingungen,
    bewertung numeric NOT NULL, PRIMARY KEY (ausfuehrung_id, einsbedingung_id));
CREATE VIEW ausfuehrungen_katalog AS
    SELECT g.prodgruppe_id, g.gruppe, p.produkt_id, p.bezeichnung AS produkt, a.ausfuehrung_id,
           a.bezeichnung AS ausfuehrung, a.wawinummer, a.bildname AS bild, a.ekpreis, a.vkbruttopreis,
           a.preiseinheit, a.lieferbar
    FROM ausfuehrungen a JOIN produkte p USING (produkt_id) JOIN produktgruppen g USING (prodgruppe_id);
CREATE VIEW ausfuehrungen_produkt AS
    SELECT a.ausfuehrung_id, a.produkt_id, p.prodart_id, a.bezeichnung, a.bildname, a.beschreibung
    FROM ausfuehrungen a JOIN produkte p USING (produkt_id);

-- Kunden, Anfragen, Bestellungen
CREATE SEQUENCE seq_kunden;
CREATE SEQUENCE seq_kundennr START 1001;
CREATE SEQUENCE seq_kundeneinsbed;
CREATE SEQUENCE seq_anfragen;
CREATE SEQUENCE seq_anfrageprodukte;
CREATE SEQUENCE seq_bestellungen;
CREATE SEQUENCE seq_bestellpos;
CREATE TABLE kunden (
    kunde_id int PRIMARY KEY DEFAULT nextval('seq_kunden'),
    haendler_id int NOT NULL DEFAULT GetHaendlerId() REFERENCES haendler,
    kundennr text NOT NULL UNIQUE DEFAULT nextval('seq_kundennr')::text,
    vorname text, name text, strasse text, plz text, ort text, land text REFERENCES laender,
    telefon text, email text,
    l_sitzknochen numeric, griffweite numeric, gewicht numeric, fusslaenge numeric);
CREATE TABLE kundeneinsbed (
    kundeneinsbed_id int PRIMARY KEY DEFAULT nextval('seq_kundeneinsbed'),
    kunde_id int NOT NULL REFERENCES kunden ON DELETE CASCADE,
    einsbereich_id int REFERENCES einsatzbereiche, einsatzbereich text,
    einsbedingung_id int REFERENCES einsatzbedingungen, bedingung text);
CREATE TABLE bestellungen (
    bestellung_id int PRIMARY KEY DEFAULT nextval('seq_bestellungen'),
    haendler_id int NOT NULL DEFAULT GetHaendlerId() REFERENCES haendler,
    pers_id int DEFAULT GetBenutzerId() REFERENCES personen,
    datum date NOT NULL DEFAULT current_date,
    sofort boolean NOT NULL DEFAULT false, lieferdatum date, mitteilung text,
    status int NOT NULL DEFAULT 2);          -- YLUDBestellstatus
CREATE TABLE bestellpos (
    bestellpos_id int PRIMARY KEY DEFAULT nextval('seq_bestellpos'),
    bestellung_id int NOT NULL REFERENCES bestellungen ON DELETE CASCADE,
    ausfuehrung_id int REFERENCES ausfuehrungen, bezeichnung text, wawinummer text,
    menge int NOT NULL, ekpreis numeric, preiseinheit int, gesamtpreis numeric);
CREATE TABLE anfragen (
    anfrage_id int PRIMARY KEY DEFAULT nextval('seq_anfragen'),
    haendler_id int NOT NULL DEFAULT GetHaendlerId() REFERENCES haendler,
    kunde_id int REFERENCES kunden,
    pers_id int DEFAULT GetBenutzerId() REFERENCES personen,
    datum date NOT NULL DEFAULT current_date);
CREATE TABLE anfrageprodukte (
    anfrageprodukt_id int PRIMARY KEY DEFAULT nextval('seq_anfrageprodukte'),
    anfrage_id int NOT NULL REFERENCES anfragen ON DELETE CASCADE,
    produkt_id int REFERENCES produkte, ausfuehrung_id int REFERENCES ausfuehrungen, prodart_id int,
    bezeichnung text, verkauft boolean NOT NULL DEFAULT false,
    bestellung_id int REFERENCES bestellungen,
    status int NOT NULL DEFAULT 1);          -- YLUDAnfragestatus

-- Sichten auf die Daten des eigenen Händlers
CREATE VIEW vh_haendler AS
    SELECT * FROM haendler WHERE haendler_id = GetHaendlerId();
CREATE VIEW vh_personen AS
    SELECT pers_id, haendler_id, vorname, name FROM personen WHERE haendler_id = GetHaendlerId();
CREATE VIEW vh_kunden AS
    SELECT * FROM kunden WHERE haendler_id = GetHaendlerId();
CREATE VIEW vh_kundeneinsbed AS
    SELECT * FROM kundeneinsbed
    WHERE kunde_id IN (SELECT kunde_id FROM kunden WHERE haendler_id = GetHaendlerId());
CREATE VIEW vh_anfragen AS
    SELECT anfrage_id, kunde_id, pers_id, datum FROM anfragen WHERE haendler_id = GetHaendlerId();
CREATE VIEW vh_anfrageprodukte AS
    SELECT ap.*, (SELECT a.kunde_id FROM anfragen a WHERE a.anfrage_id = ap.anfrage_id) AS kunde_id
    FROM anfrageprodukte ap
    WHERE anfrage_id IN (SELECT anfrage_id FROM anfragen WHERE haendler_id = GetHaendlerId());
CREATE VIEW vh_bestellungen AS
    SELECT * FROM bestellungen WHERE haendler_id = GetHaendlerId();
CREATE VIEW vh_bestellpos AS
    SELECT * FROM bestellpos
    WHERE bestellung_id IN (SELECT bestellung_id FROM bestellungen WHERE haendler_id = GetHaendlerId());

-- Verkäufer des Händlers; ein neuer bekommt eine Login-Rolle mit dem ersten Passwort
CREATE VIEW vh_verkaeufer AS
    SELECT pers_id, vorname, name, benutzer::text AS benutzer, NULL::text AS passwort
    FROM personen WHERE haendler_id = GetHaendlerId() AND rolle = 3;
CREATE FUNCTION verkaeufer_schreiben() RETURNS trigger LANGUAGE plpgsql SECURITY DEFINER AS $$
BEGIN
    IF (SELECT rolle FROM personen WHERE pers_id = GetBenutzerId()) IS DISTINCT FROM 2 THEN
        RAISE EXCEPTION 'Nur ein Händler darf Verkäufer anlegen oder ändern.';
    END IF;
    IF TG_OP = 'INSERT' THEN
        IF coalesce(NEW.benutzer, '') = '' THEN
            RAISE EXCEPTION 'Der Anmeldename des Verkäufers fehlt.';
        END IF;
        IF coalesce(NEW.passwort, '') = '' THEN
            RAISE EXCEPTION 'Das erste Passwort des Verkäufers fehlt.';
        END IF;
        IF EXISTS (SELECT FROM pg_roles WHERE rolname = NEW.benutzer) THEN
            RAISE EXCEPTION 'Der Anmeldename % ist schon vergeben.', NEW.benutzer;
        END IF;
        EXECUTE format('CREATE ROLE %I LOGIN PASSWORD %L IN ROLE obtavik_benutzer', NEW.benutzer, NEW.passwort);
        INSERT INTO personen (haendler_id, vorname, name, benutzer, rolle)
            VALUES (GetHaendlerId(), NEW.vorname, NEW.name, NEW.benutzer, 3) RETURNING pers_id INTO NEW.pers_id;
    ELSE
        IF NEW.benutzer IS DISTINCT FROM OLD.benutzer THEN
            RAISE EXCEPTION 'Der Anmeldename kann nicht geändert werden.';
        END IF;
        UPDATE personen SET vorname = NEW.vorname, name = NEW.name WHERE pers_id = OLD.pers_id;
        IF coalesce(NEW.passwort, '') <> '' THEN
            EXECUTE format('ALTER ROLE %I PASSWORD %L', OLD.benutzer, NEW.passwort);
        END IF;
    END IF;
    NEW.passwort := NULL;
    RETURN NEW;
END $$;
CREATE TRIGGER verkaeufer_schreiben INSTEAD OF INSERT OR UPDATE ON vh_verkaeufer
    FOR EACH ROW EXECUTE FUNCTION verkaeufer_schreiben();

-- Benutzersuche für Admins
CREATE VIEW benutzer AS
    SELECT h.firma, h.plz,
           CASE p.rolle WHEN 1 THEN 'Admin' WHEN 2 THEN 'Händler' ELSE 'Verkäufer' END AS rolle,
           p.vorname, p.name, p.benutzer::text AS "user"
    FROM personen p LEFT JOIN haendler h USING (haendler_id)
    WHERE (SELECT rolle FROM personen WHERE benutzer = session_user) = 1;

-- Rechte
DO $$ BEGIN
    IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'obtavik_benutzer') THEN
        CREATE ROLE obtavik_benutzer NOLOGIN;
    END IF;
END $$;
GRANT SELECT ON dbversion, config, bilder, style, laender, shophinweise, einsatzbereiche, einsatzteilbereiche,
    einsatzbedingungen, produktarten, suchproduktarten, einsbereichprodart, produktgruppen, produkte,
    ausfuehrungen, bewertungen, ausfuehrungen_katalog, ausfuehrungen_produkt, benutzer TO obtavik_benutzer;
GRANT SELECT, INSERT, UPDATE, DELETE ON vh_haendler, vh_personen, vh_kunden, vh_kundeneinsbed, vh_anfragen,
    vh_anfrageprodukte, vh_bestellungen, vh_bestellpos TO obtavik_benutzer;
GRANT SELECT, INSERT, UPDATE ON vh_verkaeufer TO obtavik_benutzer;
GRANT USAGE ON ALL SEQUENCES IN SCHEMA public TO obtavik_benutzer;
