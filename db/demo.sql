-- Demodaten: Händler "Radhaus Nord" mit Verkäufern und Kunden, Einsatzbereiche, Produkte.
-- Login-Rollen (Passwort = Name): sattelwerk (Admin), radhaus (Händler und Verkäufer),
-- verkaeufer (Verkäufer), veloshop (nur Händler, anderer Händler), gesperrt (NOLOGIN).

DO $$
DECLARE
    r text;
BEGIN
    FOREACH r IN ARRAY ARRAY['sattelwerk', 'radhaus', 'verkaeufer', 'veloshop', 'gesperrt'] LOOP
        IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = r) THEN
            EXECUTE format('CREATE ROLE %I LOGIN', r);
        END IF;
        EXECUTE format('ALTER ROLE %I LOGIN PASSWORD %L', r, r);
        EXECUTE format('GRANT obtavik_benutzer TO %I', r);
    END LOOP;
    ALTER ROLE gesperrt NOLOGIN;
END $$;

INSERT INTO dbversion VALUES (1, 2, 11);
INSERT INTO config VALUES ('IMAGEURL', 'http://localhost:8099');
INSERT INTO laender VALUES ('DE', 'Deutschland'), ('AT', 'Österreich'), ('CH', 'Schweiz'), ('NL', 'Niederlande');
INSERT INTO style (selektor, deklaration) VALUES
    ('body', 'font-family: sans-serif'), ('h1', 'color: #d4371c; font-size: 14pt');
INSERT INTO shophinweise VALUES (NULL, 'Versandkostenfrei ab 200 EUR Bestellwert.');

INSERT INTO haendler VALUES
    (1, 'Radhaus Nord', 'Hafenstraße 12', '20095', 'Hamburg', 'DE', '040 123456', 'info@radhaus.example', 12),
    (2, 'Velo Süd', 'Marktplatz 3', '80331', 'München', 'DE', '089 654321', NULL, 10);
SELECT setval('seq_haendler', 2);
INSERT INTO personen VALUES
    (1, NULL, 'Sandra', 'Sattelwerk', 'sattelwerk', 1, NULL),
    (2, 1, 'Hanna', 'Hansen', 'radhaus', 2, 1),
    (3, 1, 'Veit', 'Vogel', 'verkaeufer', 3, NULL),
    (4, 2, 'Vera', 'Lang', 'veloshop', 2, 2),
    (5, 1, 'Gerd', 'Gesperrt', 'gesperrt', 3, NULL);
SELECT setval('seq_personen', 5);

-- Einsatzbereiche mit ihren Teilbereichen und Bedingungen
INSERT INTO einsatzbereiche VALUES
    (1, 'Sitzknochen', 'Sitzknochenabstand', true, 'Der Sitzknochenabstand bestimmt die Sattelbreite.', 'sitzknochenabstand', '_', 1),
    (2, 'Griffweite', NULL, true, 'Die Handbreite bestimmt die Griffgröße.', '_', 'griffweite', 2),
    (3, 'Gewicht', NULL, true, 'Das Körpergewicht bestimmt die Polsterung.', '_', 'gewicht', 3),
    (4, 'Fuß', NULL, true, 'Die Fußlänge bestimmt die Einlage.', '_', 'fusslaenge', 4),
    (5, 'Sitzposition', NULL, true, '<html><h1>Bike &amp; Fit</h1><p>Der Rückenwinkel bestimmt die Sitzposition.</p></html>', '_', 'koerpermasse', 5),
    (6, 'Einsatz', 'Gelände', true, 'Wo wird gefahren?', NULL, NULL, 6),
    (7, 'Beschwerden', NULL, false, 'Welche Beschwerden treten auf?', NULL, NULL, 7);
INSERT INTO einsatzteilbereiche VALUES
    (11, 1, 'schmal', NULL, 11, 1), (12, 1, 'mittel', 11, 13, 2), (13, 1, 'breit', 13, 15, 3), (14, 1, 'sehr breit', 15, NULL, 4),
    (21, 2, 'Handbreite', NULL, NULL, 1),
    (31, 3, 'Körpergewicht', NULL, NULL, 1),
    (41, 4, 'Fußlänge', NULL, NULL, 1),
    (51, 5, 'Rückenwinkel', NULL, NULL, 1),
    (61, 6, 'Straße', NULL, NULL, 1), (62, 6, 'Gelände', NULL, NULL, 2),
    (71, 7, 'Beschwerden', NULL, NULL, 1);
INSERT INTO einsatzbedingungen VALUES
    (111, 1, 11, 'Sattel 130 mm', NULL, NULL, 1), (121, 1, 12, 'Sattel 143 mm', NULL, NULL, 1),
    (131, 1, 13, 'Sattel 155 mm', NULL, NULL, 1), (141, 1, 14, 'Sattel 168 mm', NULL, NULL, 1),
    (211, 2, 21, 'Griff S', NULL, 8, 1), (212, 2, 21, 'Griff M', 8, 9.5, 2), (213, 2, 21, 'Griff L', 9.5, NULL, 3),
    (311, 3, 31, 'bis 65 kg', 40, 65, 1), (312, 3, 31, '65 bis 85 kg', 65, 85, 2), (313, 3, 31, 'über 85 kg', 85, 130, 3),
    (411, 4, 41, 'Schuh bis 40', 20, 25.5, 1), (412, 4, 41, 'Schuh 41 bis 44', 25.5, 28.5, 2), (413, 4, 41, 'Schuh ab 45', 28.5, 35, 3),
    (511, 5, 51, 'aufrecht', 90, 108, 1), (512, 5, 51, 'leicht gebeugt', 108, 118, 2), (513, 5, 51, 'moderat', 118, 129, 3),
    (514, 5, 51, 'gestreckt', 129, 146, 4), (515, 5, 51, 'Triathlon', 146, 180, 5),
    (611, 6, 61, 'Stadt', NULL, NULL, 1), (612, 6, 61, 'Touren', NULL, NULL, 2), (613, 6, 61, 'Rennrad', NULL, NULL, 3),
    (621, 6, 62, 'Cross', NULL, NULL, 1), (622, 6, 62, 'Mountainbike', NULL, NULL, 2),
    (711, 7, 71, 'Taubheitsgefühl', NULL, NULL, 1), (712, 7, 71, 'Sitzschmerzen', NULL, NULL, 2), (713, 7, 71, 'Rückenschmerzen', NULL, NULL, 3);

-- Produkte
INSERT INTO produktarten VALUES (1, 'Sattel', true), (2, 'Griffe', true), (3, 'Einlagen', true);
INSERT INTO einsbereichprodart VALUES (1, 1), (6, 1), (2, 2), (6, 2), (3, 3), (4, 3);
INSERT INTO produktgruppen VALUES (1, 'Sättel'), (2, 'Griffe'), (3, 'Einlagen');
INSERT INTO produkte VALUES
    (1, 1, 1, 'Comfort Sattel'), (2, 1, 1, 'Sport Sattel'), (3, 2, 2, 'Ergogriff'), (4, 3, 3, 'Fußbett');
INSERT INTO ausfuehrungen VALUES
    (101, 1, 'Comfort 130', 'sattel_comfort', 'Breiter Tourensattel mit Gelpolster.', 'CS-130', 39.90, 69.90, 1, 'sofort'),
    (102, 1, 'Comfort 143', 'sattel_comfort', 'Breiter Tourensattel mit Gelpolster.', 'CS-143', 39.90, 69.90, 1, 'sofort'),
    (103, 1, 'Comfort 155', 'sattel_comfort', 'Breiter Tourensattel mit Gelpolster.', 'CS-155', 41.50, 72.90, 1, '2 Wochen'),
    (201, 2, 'Sport 143', 'sattel_sport', '<html><b>Sportsattel</b> mit Entlastungskanal.</html>', 'SP-143', 54.00, 99.00, 1, 'sofort'),
    (202, 2, 'Sport 155', 'sattel_sport', '<html><b>Sportsattel</b> mit Entlastungskanal.</html>', 'SP-155', 54.00, 99.00, 1, 'sofort'),
    (203, 2, 'Sport 168', 'sattel_sport', '<html><b>Sportsattel</b> mit Entlastungskanal.</html>', 'SP-168', 56.00, 104.00, 1, '1 Woche'),
    (301, 3, 'Ergogriff S', 'griff_ergo', 'Ergonomischer Griff mit Handauflage.', 'EG-S', 14.50, 29.90, 2, 'sofort'),
    (302, 3, 'Ergogriff M', 'griff_ergo', 'Ergonomischer Griff mit Handauflage.', 'EG-M', 14.50, 29.90, 2, 'sofort'),
    (303, 3, 'Ergogriff L', 'griff_ergo', 'Ergonomischer Griff mit Handauflage.', 'EG-L', 14.50, 29.90, 2, 'sofort'),
    (401, 4, 'Fußbett S', 'einlage_fussbett', 'Einlage mit Pelotte.', 'FB-S', 19.00, 39.00, 2, 'sofort'),
    (402, 4, 'Fußbett M', 'einlage_fussbett', 'Einlage mit Pelotte.', 'FB-M', 19.00, 39.00, 2, 'sofort'),
    (403, 4, 'Fußbett L', 'einlage_fussbett', 'Einlage mit Pelotte.', 'FB-L', 19.00, 39.00, 2, 'sofort');
-- Bewertung jeder Ausführung für jede Bedingung der Einsatzbereiche ihrer Produktart
INSERT INTO bewertungen
    SELECT a.ausfuehrung_id, b.einsbedingung_id, (a.ausfuehrung_id * 7 + b.einsbedingung_id * 3) % 10 + 1
    FROM ausfuehrungen a JOIN produkte p USING (produkt_id)
    JOIN einsbereichprodart ep ON (ep.prodart_id = p.prodart_id)
    JOIN einsatzbedingungen b ON (b.einsbereich_id = ep.einsbereich_id);
INSERT INTO bilder SELECT DISTINCT bildname FROM ausfuehrungen;

-- Kunden, Anfragen und Bestellungen des Radhaus Nord
INSERT INTO kunden (kunde_id, haendler_id, kundennr, vorname, name, strasse, plz, ort, land, telefon, email,
                    l_sitzknochen, griffweite, gewicht, fusslaenge) VALUES
    (1, 1, '1001', 'Anna', 'Berger', 'Elbchaussee 5', '22763', 'Hamburg', 'DE', '040 111111', 'anna@kunde.example', 12.4, 8.5, 62, 24.0),
    (2, 1, '1002', 'Bernd', 'Krause', NULL, NULL, NULL, NULL, '040 222222', NULL, 14.1, 9.8, 88, 28.0),
    (3, 2, '1003', 'Clara', 'Süd', NULL, NULL, NULL, NULL, NULL, 'clara@kunde.example', 11.0, 8.0, 58, 23.5);
SELECT setval('seq_kunden', 3), setval('seq_kundennr', 1003);
INSERT INTO kundeneinsbed (kunde_id, einsbereich_id, einsatzbereich, einsbedingung_id, bedingung) VALUES
    (1, 1, 'Sitzknochen', 121, 'Sattel 143 mm'), (1, 6, 'Einsatz', 612, 'Touren'), (1, 3, 'Gewicht', 311, 'bis 65 kg'),
    (1, 7, 'Beschwerden', 712, 'Sitzschmerzen'),
    (2, 1, 'Sitzknochen', 131, 'Sattel 155 mm'), (2, 6, 'Einsatz', 622, 'Mountainbike'), (2, 3, 'Gewicht', 313, 'über 85 kg');
INSERT INTO bestellungen (bestellung_id, haendler_id, pers_id, datum, sofort, lieferdatum, mitteilung, status) VALUES
    (1, 1, 2, current_date - 20, false, NULL, 'Bitte zusammen liefern.', 4);
SELECT setval('seq_bestellungen', 1);
INSERT INTO bestellpos (bestellung_id, ausfuehrung_id, bezeichnung, wawinummer, menge, ekpreis, preiseinheit, gesamtpreis) VALUES
    (1, 102, 'Comfort 143', 'CS-143', 2, 39.90, 1, 79.80);
INSERT INTO anfragen (anfrage_id, haendler_id, kunde_id, pers_id, datum) VALUES
    (1, 1, 1, 3, current_date - 30), (2, 1, 2, 3, current_date - 3), (3, 1, 1, 2, current_date - 1);
SELECT setval('seq_anfragen', 3);
INSERT INTO anfrageprodukte (anfrage_id, produkt_id, ausfuehrung_id, prodart_id, bezeichnung, verkauft, bestellung_id, status) VALUES
    (1, 1, 102, 1, 'Comfort 143', true, 1, 2),
    (2, 2, 202, 1, 'Sport 155', true, NULL, 5),
    (2, 3, 303, 2, 'Ergogriff L', false, NULL, 1),
    (3, 3, 302, 2, 'Ergogriff M', true, NULL, 5);
